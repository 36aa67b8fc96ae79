/*
 * Drives a farm animal that alternates between wandering, following its leader and walking to feed
 * of its own kind. prepareMove marks it active only while FarmScreen has feed for its kind.
 * pickTarget then sends an active unit to a random feed item, while an inactive leader wanders.
 * When a move stops within two tiles of a feed item, stop consumes that item, records it through
 * sellOneItem and makes the unit inactive again.
 */
package unnamed;

public class TargetedUnit extends MovingUnit
{
	/**
	 * A unit whose layer equals leaderId is the leader of its group.
	 */
	public int leaderId = 0;
	public byte kind;
	private int phase;

	public TargetedUnit( int layer, byte typeId )
	{
		super( layer, typeId );
	}

	public final void update()
	{
		super.update();
	}

	/**
	 * An inactive leader aims no more than 150 units away, keeping its wandering short.
	 */
	public final void aimAtTarget()
	{
		super.aimAtTarget();
		if(!this.active && layer == leaderId && super.distToTarget > 150)
			super.distToTarget = 150;
	}

	/**
	 * Returns a random feed item for this unit's kind; callers check that the list is non-empty
	 * first.
	 */
	public ActorSprite pickFeed()
	{
		return (ActorSprite)FarmScreen.feedLists[kind].elementAt(MathUtil.randomInt(FarmScreen.feedLists[kind].size()));
	}

	public final void pickTarget()
	{
		if(!this.active && this.leaderId == this.layer)
		{
			spawnTarget();
		}
		else
		{
			Move move = new Move();

			if(this.active && FarmScreen.feedLists[kind].size() > 0)
			{
				ActorSprite toy = null;
				if((toy = pickFeed()) != null)
				{
					move.x = toy.mapX;
					move.y = toy.mapY;
					phase = 2;
					target = move;
					return;
				}
				else
				{
					spawnTarget();
					return;
				}
			}

			// otherwise head for the leader of the same kind
			for(int i = 0; i < World.actors.size(); i++)
			{
				Actor actor = (Actor)World.actors.elementAt(i);
				if(actor instanceof TargetedUnit && actor.layer == leaderId)
				{
					move = new Move(actor.mapX, actor.mapY);
					break;
				}
			}
			// Units of any kind other than 1 standing on an unblocked tile wander instead of
			// following the leader.
			if(this.kind != 1 && !World.isBlockedAt(mapX, mapY))
			{
				spawnTarget();
				return;
			}
			moveTo(move);
		}
	}

	/**
	 * Empty here, so the leader-following path of pickTarget has an effect only if a subclass
	 * overrides it.
	 */
	public void moveTo(Move target){}

	public final void stop()
	{
		final int size = FarmScreen.feedLists[kind].size();
		if ( finished && this.active && ( size > 0 ) )
		{
			for ( int i = 0; i < size; i++ )
			{
				ActorSprite actorSprite = (ActorSprite)FarmScreen.feedLists[kind].elementAt( i );
				// Feed within two tiles on both axes counts as reached.
				if ( MathUtil.absValue( actorSprite.mapX - mapX ) <= 2
						&& MathUtil.absValue( actorSprite.mapY - mapY ) <= 2 )
				{
					FarmScreen.feedLists[ kind ].removeElement( actorSprite );
					World.overlays.removeElement( actorSprite );
					finished = false;
					active = false;
					phase = 1;
					FarmScreen.getInstance();
					FarmScreen.sellOneItem(actorSprite.kind, layer);
					break;
				}
			}
		}
		super.stop();
		// Leaders wait 100 ticks before moving again; followers wait 100 minus kind times a random
		// value from MathUtil.randomInt(70), which staggers them behind the leader.
		super.delayTicks = (100 - (leaderId != layer ? kind * MathUtil.randomInt(70) : 0) );
	}

	public final void prepareMove()
	{
		// With no feed of this kind left the unit drops back to inactive, so pickTarget stops
		// aiming it at feed.
		if ( FarmScreen.feedLists[kind].size() == 0 )
		{
			active = false;
			return;
		}

		if ( finished && !active)
		{
			active = true;
		}
	}
}
