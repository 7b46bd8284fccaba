package oz.info;

import oz.g.ServerInfo;

/** The versions a server reports (answer to GET_VERSIONS). */
public class VersionInfo extends ServerInfo {
}
