package unnamed;

import main.GameMidlet;

public final class RemoveItemAction implements Action {
    private final ItemDef2 hero;
    private final EffectRef item;
    private Scene scene;

    RemoveItemAction(Scene scene, ItemDef2 hero, EffectRef item) {
        this.scene = scene;
        this.hero = hero;
        this.item = item;
    }

    public final void execute() {
        Dialog.getInstance().showItemDialog((int) hero.id, 1);
        GameMidlet.items.removeElement(item);
        ShopGridScreen.getInstance().removeSelected();
        scene.handler.apply(GameMidlet.hero, GameMidlet.heroTarget);
    }
}
