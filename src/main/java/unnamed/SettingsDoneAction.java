/*
 * Performing it calls closeAndSave on the AvatarScreen it was built with.
 */
package unnamed;

public final class SettingsDoneAction implements Action {
   private final AvatarScreen screen;

   SettingsDoneAction(AvatarScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      this.screen.closeAndSave();
   }
}
