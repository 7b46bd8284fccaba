package oz.client.repository;

public class ServerLoginInfo {
}
