/*
 * Menu action that opens the FarmScreen object dialog for the animal it was built with.
 */
package unnamed;

public final class BuyAction implements Action {

  private FarmScreen shop;
  private final Animal animal;

  BuyAction(FarmScreen shop, Animal animal) {
    this.shop = shop;
    this.animal = animal;
  }

  public final void perform() {
    FarmScreen.showObjectDialog(animal);
  }
}
