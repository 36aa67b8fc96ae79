package unnamed;

public final class ItemListAction implements Action {
   private final HouseEditor editor;

   ItemListAction(HouseEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      HouseEditor.leaveEditMode(this.editor);
   }
}
