package unnamed;

/**
 * One top-up option of the account panel (FarmPanel): the title shown in the
 * list, the text that says how to pay (SMS text, "napthe:", "ServerNap:" or a
 * link) and the number an SMS goes to.
 */
public final class Record {
	public String title;
	public String text;
	public String number;
}
