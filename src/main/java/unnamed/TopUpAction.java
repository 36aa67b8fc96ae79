package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class TopUpAction implements Action {
   private Inventory menu;

   TopUpAction(Inventory menu) {
      this.menu = menu;
   }

   public final void perform() {
      Inventory inventory;
      if (this.menu.mode == 0) {
         inventory = this.menu;
         Record record = (Record)inventory.items.elementAt(inventory.index);
         if (record.text.indexOf("http://") != -1) {
            String url = GameScreen.textUtil.replace(record.text, "@username", GameMidlet.player.label);
            GameScreen.showConfirmDialog("Bạn có muốn thoát game để vào mục này không?", new ExitToUrlAction(url));
            return;
         }

         String text;
         if (record.text.indexOf("napthe:") != -1) {
            text = record.text.substring(0, record.text.indexOf("napthe:") + "napthe:".length());
            String code = GameScreen.textUtil.replace(record.text, text, "");
            String title = record.title;
            Inventory target = inventory;
            target.firstField = new InputField();
            target.firstField.setEditable(true);
            target.firstField.width = 100 * SoftKeyScreen.scale;
            target.firstField.x = target.x + target.width / 2 - target.firstField.width / 2;
            target.firstField.y = target.y + 30 + (target.height - 30) / 4 - target.firstField.height / 2;
            target.firstField.setAnchor(0);
            target.secondField = new InputField();
            target.secondField.width = 100 * SoftKeyScreen.scale;
            target.secondField.x = target.x + target.width / 2 - target.firstField.width / 2;
            target.secondField.y = target.y + 22 + (target.height - 30) / 4 * 3 - target.secondField.height / 2;
            target.secondField.setAnchor(1);
            target.needsLayout = true;
            ListPanel.getInstance().init(title, target.width, target.height, 1);
            target.cmdLeft = new MenuItem("Đóng", new ResetAction4(target));
            target.cmdMid = new MenuItem("Xong", new SubmitAction(target, code));
            return;
         }

         if (record.text.indexOf("ServerNap:") != -1) {
            text = record.text.substring(0, record.text.indexOf("ServerNap:") + "ServerNap:".length());
            String code = GameScreen.textUtil.replace(record.text, text, "");
            PacketWriter writer;
            (writer = PacketSender2.getInstance()).open((byte)-76);
            writer.writeString(code);
            writer.close();
            GameScreen.showPvipSite();
            return;
         }

         GameScreen.showAlert("Đang gửi tin nạp tiền..");
         if (record.text.indexOf("@username") != -1) {
            text = GameScreen.textUtil.replace(record.text, "@username", GameMidlet.player.label);
         } else {
            text = record.text + GameMidlet.player.label;
         }

         GameMidlet.sendSms(text, "sms://" + record.number, new TopUpDoneAction(), new SmsFailAction(record));
      } else {
         inventory = this.menu;
         GameScreen.shopScene.showInput("Số lượng: ", new QuantityAction(inventory), 1);
         GameScreen.activeDialog = GameScreen.shopScene;
      }

   }
}
