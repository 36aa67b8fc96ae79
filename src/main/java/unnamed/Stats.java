/*
 * Plain holder of a player's name, level and combat stats, with no logic of its own.
 */
package unnamed;

/**
 * A player's stats (replies -22 and -4).
 */
public final class Stats {
	public String name;
	public int level;
	public int health;
	public int damage;
	public int attack;
	public int defense;
	public int stamina;
	public int luck;
	public int agility;
}
