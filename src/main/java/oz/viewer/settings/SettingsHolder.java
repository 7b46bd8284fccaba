package oz.viewer.settings;

/**
 * Only keeps the owner; copyTo has no fields to transfer.
 */
public class SettingsHolder {
   private ViewerContext owner;

   public SettingsHolder(ViewerContext owner) {
      this.owner = owner;
   }

   public void copyTo(SettingsHolder target) {
   }
}
