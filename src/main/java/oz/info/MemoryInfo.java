package oz.info;

import oz.g.ServerInfo;

/** The memory figures a server reports (answer to GET_MEMORYINFO). */
public class MemoryInfo extends ServerInfo {
}
