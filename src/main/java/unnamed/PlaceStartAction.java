/*
 * Starts placing an object in the house editor. When the editor has a cursor, the player and
 * camera move to it. The editor then switches to drag-and-edit mode with this index selected, and
 * the soft keys are reduced to a single middle command whose action carries this object onward.
 */
package unnamed;

import main.GameMidlet;

public final class PlaceStartAction implements Action {
   final HouseEditor editor;
   private final int index;
   private final String name;

   PlaceStartAction(HouseEditor editor, int index, String name) {
      this.editor = editor;
      this.index = index;
      this.name = name;
   }

   public final void perform() {
      HouseEditor.focusOnPlayer(this.editor);
      // A cursor X of -1 means there is no cursor, and the current tile is kept. Example: cursor
      // (5,2) moves the player to (120,48) and, at scale 2, the camera to (240,96).
      if (HouseEditor.getCursorX(this.editor) != -1) {
         HouseEditor.setTileX(this.editor, HouseEditor.getCursorX(this.editor));
         HouseEditor.setTileY(this.editor, HouseEditor.getCursorY(this.editor));
         GameMidlet.player.mapX = HouseEditor.getCursorX(this.editor) * 24;
         GameMidlet.player.mapY = HouseEditor.getCursorY(this.editor) * 24;
         Camera.focusOn(GameMidlet.player.mapX * SoftKeyScreen.scale, GameMidlet.player.mapY * SoftKeyScreen.scale);
      }

      HouseEditor.setDragging(this.editor, true);
      HouseEditor.setEditing(this.editor, true);
      HouseEditor.setSelectedIndex(this.editor, this.index);
      // Left and right commands are cleared, so placing the object is the only soft-key choice
      // left.
      this.editor.cmdMid = new MenuItem("Đặt", new PlaceAtTileAction(this, this.index, this.name));
      this.editor.cmdLeft = null;
      this.editor.cmdRight = null;
   }
}
