package oz.client.repository;

public class ImageData {
}
