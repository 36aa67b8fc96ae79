package unnamed;

import main.GameScreen;

public final class RoomJoinAction implements Action {
   private Images room;

   RoomJoinAction(Images room) {
      this.room = room;
   }

   public final void perform() {
      String prefix = "Đang vào ";
      switch(this.room.index) {
      case 0:
         Dialog.getInstance().sendCode(11);
         GameScreen.showLoading();
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         Dialog.getInstance().sendCode(9);
         GameScreen.showAlert(prefix + Strings.roomNames[this.room.index] + "...");
         break;
      case 6:
         Dialog.getInstance().sendCode(10);
         GameScreen.showAlert(prefix + Strings.roomNames[this.room.index] + "...");
         break;
      }

   }
}
