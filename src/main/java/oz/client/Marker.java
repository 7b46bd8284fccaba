/*
 * Empty package-private class with no declared members.
 */
package oz.client;

class Marker {
}
