/*
 * Keeps a registry of class ids and dispatches per-id static setup and teardown. Each class's
 * static initializer calls regClass with its own id, appending it to a shared Vector that the
 * constructor hands to the Stack parent. cinitclones(id) and clears(id) then route that id to the
 * matching class's cinitclone or clears. Ids 0 to 78 are mapped; any other id falls through both
 * switches and does nothing. The numbers must stay in step with what each class passes to
 * regClass, as FarmAnimal registers 3 and MessageDialog registers 4.
 */
package unnamed;

import java.util.Vector;

import lib.Stack;

import main.GameMidlet;
import main.GameScreen;

/**
 * Manage class static initializers and cleanup.<br>
 * <br>
 * The clears() method of each class releases its static objects and arrays.
 */
public final class Static extends Stack {
	/**
	 * Ids in the order the static initializers ran; a class that registered twice would appear
	 * twice, since addElement keeps duplicates.
	 */
	private static Vector staticvector = new Vector();

	/**
	 * Passes the shared registry to the Stack parent.
	 */
	public Static() {
		super(staticvector);
	}
	/**
	 * Wraps the id in an Integer because a Vector holds objects only.
	 */
	public static void regClass(int c) {
		staticvector.addElement(new Integer(c));
	}

	/**
	 * Reruns one class's static setup by id; for id 3, FarmAnimal rebuilds its frame table and
	 * reloads its images. Call it after clears for the same id and before that class is used
	 * again.
	 */
	public final void cinitclones(int c) {
		switch (c) 
		{
			case 0:
				GameMidlet.cinitclone();
				break;
			case 1:
				GameScreen.cinitclone();
				break;
			case 2:
				PacketHandler.cinitclone();
				break;
			// Must match FarmAnimal's regClass(3).
			case 3:
				FarmAnimal.cinitclone();
				break;
			// Must match MessageDialog's regClass(4); its setup is empty, so this call has no
			// effect.
			case 4:
				MessageDialog.cinitclone();
				break;
			case 5:
				ShopMenu.cinitclone();
				break;
			case 6:
				ScrollTextBox.cinitclone();
				break;
			case 7:
				BusAnimation.cinitclone();
				break;
			case 8:
				AvatarScreen.cinitclone();
				break;
			case 9:
				FarmScreen.cinitclone();
				break;
			case 10:
				FarmHandler.cinitclone();
				break;
			case 11:
				Entity.cinitclone();
				break;
			case 12:
				FarmPanel.cinitclone();
				break;
			case 13:
				Unit.cinitclone();
				break;
			case 14:
				Session.cinitclone();
				break;
			case 15:
				CityList.cinitclone();
				break;
			case 16:
				ChatBubble.cinitclone();
				break;
			case 17:
				InputField.cinitclone();
				break;
			case 18:
				ScrollListScreen.cinitclone();
				break;
			case 19:
				CityScreen.cinitclone();
				break;
			case 20:
				ChessBoard.cinitclone();
				break;
			case 21:
				PacketSender.cinitclone();
				break;
			case 22:
				CardRenderer.cinitclone();
				break;
			case 23:
				Camera.cinitclone();
				break;
			case 24:
				ResourceArchive.cinitclone();
				break;
			case 25:
				MessageBoxScreen.cinitclone();
				break;
			case 26:
				NeighborRegistry.cinitclone();
				break;
			case 27:
				Dog.cinitclone();
				break;
			case 28:
				FishingLine.cinitclone();
				break;
			case 29:
				PhomGameScreen.cinitclone();
				break;
			case 30:
				TableListScreen.cinitclone();
				break;
			case 31:
				NetworkSender.cinitclone();
				break;
			case 32:
				GameMessageHandler.cinitclone();
				break;
			case 33:
				SeatSprite.cinitclone();
				break;
			case 34:
				Dialog.cinitclone();
				break;
			case 35:
				HouseSync.cinitclone();
				break;
			case 36:
				ScrollBar.cinitclone();
				break;
			case 37:
				SoftKeyScreen.cinitclone();
				break;
			case 38:
				GridModel.cinitclone();
				break;
			case 39:
				HouseEditor.cinitclone();
				break;
			case 40:
				MidiPlayer.cinitclone();
				break;
			case 41:
				AreaSelectScreen.cinitclone();
				break;
			case 42:
				PacketSender2.cinitclone();
				break;
			case 43:
				PenAnimal.cinitclone();
				break;
			case 44:
				ItemTable.cinitclone();
				break;
			case 45:
				SplashScreen.cinitclone();
				break;
			case 46:
				ListPanel.cinitclone();
				break;
			case 47:
				MathUtil.cinitclone();
				break;
			case 48:
				CardRules.cinitclone();
				break;
			case 49:
				FishingScene.cinitclone();
				break;
			case 50:
				FarmCache.cinitclone();
				break;
			case 51:
				PhomPacketHandler.cinitclone();
				break;
			case 52:
				MessageHandler.cinitclone();
				break;
			case 53:
				ChatScreen.cinitclone();
				break;
			case 54:
				MenuPanel.cinitclone();
				break;
			case 55:
				WalkerUnit.cinitclone();
				break;
			case 56:
				World.cinitclone();
				break;
			case 57:
				NetworkSender2.cinitclone();
				break;
			case 58:
				ItemListMenu.cinitclone();
				break;
			case 59:
				Strings.cinitclone();
				break;
			case 60:
				Images.cinitclone();
				break;
			case 61:
				Ticker.cinitclone();
				break;
			case 62:
				ShopGridScreen.cinitclone();
				break;
			case 63:
				CharacterCreateScreen.cinitclone();
				break;
			case 64:
				ChatInputBar.cinitclone();
				break;
			case 65:
				BattleScreen.cinitclone();
				break;
			case 66:
				BattleScene.cinitclone();
				break;
			case 67:
				BoardGameHandler.cinitclone();
				break;
			case 68:
				BaseScene.cinitclone();
				break;
			case 69:
				ConnectionManager.cinitclone();
				break;
			case 70:
				RoomListScreen.cinitclone();
				break;
			case 71:
				LuckyWheelScreen.cinitclone();
				break;
			case 72:
				CardTableHandler.cinitclone();
				break;
			case 73:
				ParticleEffect.cinitclone();
				break;
			case 74:
				ScrollViewport.cinitclone();
				break;
			case 75:
				CardTableScreen.cinitclone();
				break;
			case 76:
				Actor.cinitclone();
				break;
			case 77:
				HouseHandler.cinitclone();
				break;
			case 78:
				GomokuScreen.cinitclone();
				// Highest mapped id; a newly registered class needs a case here and a matching one
				// in clears, under the id it passes to regClass.
				break;
		}
		
	}

	/**
	 * Releases one class's static data by id; id 4, for example, nulls the MessageDialog
	 * singleton, and id 3 nulls FarmAnimal's images and frame table.
	 */
	public final void clears(int c) {
		switch (c) 
		{
			// Cases mirror cinitclones one for one, so each id pairs its setup with its teardown.
			case 0:
				GameMidlet.clears();
				break;
			case 1:
				GameScreen.clears();
				break;
			case 2:
				PacketHandler.clears();
				break;
			case 3:
				FarmAnimal.clears();
				break;
			case 4:
				MessageDialog.clears();
				break;
			case 5:
				ShopMenu.clears();
				break;
			case 6:
				ScrollTextBox.clears();
				break;
			case 7:
				BusAnimation.clears();
				break;
			case 8:
				AvatarScreen.clears();
				break;
			case 9:
				FarmScreen.clears();
				break;
			case 10:
				FarmHandler.clears();
				break;
			case 11:
				Entity.clears();
				break;
			case 12:
				FarmPanel.clears();
				break;
			case 13:
				Unit.clears();
				break;
			case 14:
				Session.clears();
				break;
			case 15:
				CityList.clears();
				break;
			case 16:
				ChatBubble.clears();
				break;
			case 17:
				InputField.clears();
				break;
			case 18:
				ScrollListScreen.clears();
				break;
			case 19:
				CityScreen.clears();
				break;
			case 20:
				ChessBoard.clears();
				break;
			case 21:
				PacketSender.clears();
				break;
			case 22:
				CardRenderer.clears();
				break;
			case 23:
				Camera.clears();
				break;
			case 24:
				ResourceArchive.clears();
				break;
			case 25:
				MessageBoxScreen.clears();
				break;
			case 26:
				NeighborRegistry.clears();
				break;
			case 27:
				Dog.clears();
				break;
			case 28:
				FishingLine.clears();
				break;
			case 29:
				PhomGameScreen.clears();
				break;
			case 30:
				TableListScreen.clears();
				break;
			case 31:
				NetworkSender.clears();
				break;
			case 32:
				GameMessageHandler.clears();
				break;
			case 33:
				SeatSprite.clears();
				break;
			case 34:
				Dialog.clears();
				break;
			case 35:
				HouseSync.clears();
				break;
			case 36:
				ScrollBar.clears();
				break;
			case 37:
				SoftKeyScreen.clears();
				break;
			case 38:
				GridModel.clears();
				break;
			case 39:
				HouseEditor.clears();
				break;
			case 40:
				MidiPlayer.clears();
				break;
			case 41:
				AreaSelectScreen.clears();
				break;
			case 42:
				PacketSender2.clears();
				break;
			case 43:
				PenAnimal.clears();
				break;
			case 44:
				ItemTable.clears();
				break;
			case 45:
				SplashScreen.clears();
				break;
			case 46:
				ListPanel.clears();
				break;
			case 47:
				MathUtil.clears();
				break;
			case 48:
				CardRules.clears();
				break;
			case 49:
				FishingScene.clears();
				break;
			case 50:
				FarmCache.clears();
				break;
			case 51:
				PhomPacketHandler.clears();
				break;
			case 52:
				MessageHandler.clears();
				break;
			case 53:
				ChatScreen.clears();
				break;
			case 54:
				MenuPanel.clears();
				break;
			case 55:
				WalkerUnit.clears();
				break;
			case 56:
				World.clears();
				break;
			case 57:
				NetworkSender2.clears();
				break;
			case 58:
				ItemListMenu.clears();
				break;
			case 59:
				Strings.clears();
				break;
			case 60:
				Images.clears();
				break;
			case 61:
				Ticker.clears();
				break;
			case 62:
				ShopGridScreen.clears();
				break;
			case 63:
				CharacterCreateScreen.clears();
				break;
			case 64:
				ChatInputBar.clears();
				break;
			case 65:
				BattleScreen.clears();
				break;
			case 66:
				BattleScene.clears();
				break;
			case 67:
				BoardGameHandler.clears();
				break;
			case 68:
				BaseScene.clears();
				break;
			case 69:
				ConnectionManager.clears();
				break;
			case 70:
				RoomListScreen.clears();
				break;
			case 71:
				LuckyWheelScreen.clears();
				break;
			case 72:
				CardTableHandler.clears();
				break;
			case 73:
				ParticleEffect.clears();
				break;
			case 74:
				ScrollViewport.clears();
				break;
			case 75:
				CardTableScreen.clears();
				break;
			case 76:
				Actor.clears();
				break;
			case 77:
				HouseHandler.clears();
				break;
			case 78:
				GomokuScreen.clears();
				// Same upper bound as cinitclones; an id above 78 releases nothing.
				break;
		}
	
	}
}
