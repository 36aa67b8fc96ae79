/*
 * Opens the selected room by index, first switching the dialog to a screen chosen by that index.
 */
package unnamed;

import main.GameScreen;

public final class RoomJoinAction implements Action {
   private Images room;

   RoomJoinAction(Images room) {
      this.room = room;
   }

   public final void perform() {
      String prefix = "Đang vào ";
      // Index 0 opens the site; 1 to 6 show a joining alert with the room name; any other index
      // does nothing.
      switch(this.room.selectedIndex) {
      case 0:
         Dialog.getInstance().changeScreen(11);
         GameScreen.showPvipSite();
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         Dialog.getInstance().changeScreen(9);
         GameScreen.showAlert(prefix + Strings.roomNames[this.room.selectedIndex] + "...");
         break;
      case 6:
         Dialog.getInstance().changeScreen(10);
         GameScreen.showAlert(prefix + Strings.roomNames[this.room.selectedIndex] + "...");
         break;
      }

   }
}
