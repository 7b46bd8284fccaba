package oz.viewer.settings;

/**
 * Only keeps the owner; copyTo has no fields to transfer.
 */
public class SettingsHolder {
   private ViewerContext owner;

   public SettingsHolder(ViewerContext owner) {
      this.owner = owner;
   }

   private boolean enabled;

   /** Whether the held settings are on (the report tree reads it). */
   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void copyTo(SettingsHolder target) {
      target.enabled = this.enabled;
   }
}
