/*
 * Action whose perform sends a buy-seed request for its stored animal with count 2.
 */
package unnamed;

public final class BuySeedAction implements Action {
    private final Animal target;

    @Override
    public final void perform() {
        PacketSender.getInstance().sendBuySeed(this.target, 2);
    }


    BuySeedAction(Animal animal) {
        this.target = animal;
    }
}
