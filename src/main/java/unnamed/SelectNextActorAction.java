/*
 * Stateless action that calls World.selectNextActor when performed.
 */
package unnamed;

public final class SelectNextActorAction implements Action {
    SelectNextActorAction() {
    }

    public final void perform() {
        World.selectNextActor();
    }
}
