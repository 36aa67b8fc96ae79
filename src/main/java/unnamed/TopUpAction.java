/*
 * Handles a top-up choice. In shop mode 0 the selected record's text picks the route: a link
 * opened after confirming, an in-panel code form, a server packet, or a payment SMS. Any other
 * mode prompts for a quantity to buy. Checks run in that order, so a text containing both a link
 * and a code marker takes the link route.
 */
package unnamed;

import main.GameMidlet;
import main.GameScreen;

public final class TopUpAction implements Action {
   private FarmPanel menu;

   TopUpAction(FarmPanel menu) {
      this.menu = menu;
   }

   public final void perform() {
      FarmPanel inventory;
      if (this.menu.shopMode == 0) {
         inventory = this.menu;
         Record record = (Record)inventory.cropItems.elementAt(inventory.selected);
         if (record.text.indexOf("http://") != -1) {
            // The @username placeholder is filled with the player's name before the link is
            // offered.
            String url = GameScreen.textUtil.replace(record.text, "@username", GameMidlet.player.label);
            GameScreen.showConfirmDialog("Bạn có muốn thoát game để vào mục này không?", new OpenUrlAction2(url));
            return;
         }

         String text;
         if (record.text.indexOf("napthe:") != -1) {
            // The prefix runs up to and including the marker, so the code is what replace leaves
            // after taking it out, e.g. "abc napthe:XYZ" leaves "XYZ".
            text = record.text.substring(0, record.text.indexOf("napthe:") + "napthe:".length());
            String code = GameScreen.textUtil.replace(record.text, text, "");
            String title = record.title;
            FarmPanel target = inventory;
            target.leftSlider = new InputField();
            target.leftSlider.setOpen(true);
            target.leftSlider.width = 100 * SoftKeyScreen.scale;
            // Both fields share a width, so they share this centered x. The body below a 30-pixel
            // header is split in quarters: with panelY 40 and panelHeight 190, the first centers
            // at 110 and the second at 182.
            target.leftSlider.x = target.panelX + target.panelWidth / 2 - target.leftSlider.width / 2;
            target.leftSlider.y = target.panelY + 30 + (target.panelHeight - 30) / 4 - target.leftSlider.height / 2;
            target.leftSlider.setAnchor(0);
            target.rightSlider = new InputField();
            target.rightSlider.width = 100 * SoftKeyScreen.scale;
            target.rightSlider.x = target.panelX + target.panelWidth / 2 - target.leftSlider.width / 2;
            target.rightSlider.y = target.panelY + 22 + (target.panelHeight - 30) / 4 * 3 - target.rightSlider.height / 2;
            target.rightSlider.setAnchor(1);
            target.inPopup = true;
            ListPanel.getInstance().init(title, target.panelWidth, target.panelHeight, 1);
            target.cmdLeft = new MenuItem("Đóng", new ResetAction4(target));
            target.cmdMid = new MenuItem("Xong", new SubmitAction(target, code));
            return;
         }

         // The code after this marker is sent straight to the server, then the site is opened.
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
         // The player's name replaces @username, or is appended when the text has none.
         if (record.text.indexOf("@username") != -1) {
            text = GameScreen.textUtil.replace(record.text, "@username", GameMidlet.player.label);
         } else {
            text = record.text + GameMidlet.player.label;
         }

         GameMidlet.sendSms(text, "sms://" + record.number, new TopUpDoneAction(), new SmsFailAction(record));
      } else {
         inventory = this.menu;
         GameScreen.shopScene.show("Số lượng: ", new BuyAmountAction(inventory), 1);
         GameScreen.activeDialog = GameScreen.shopScene;
      }

   }
}
