package standin;

import java.util.Hashtable;
import java.util.Vector;

/** The stand-in server's in-memory state: accounts and the players online. */
public class World {
	/** name -> Account */
	final Hashtable accounts = new Hashtable();
	final Vector online = new Vector();
	private int nextId = 1;

	/** One player's account: password, money and worn parts. */
	static class Account {
		int id;
		String name;
		String password;
		int money = 1000;
		int gold = 10;
		byte gender = 1;
		short[] parts = new short[0];
	}

	/** The account of this name; a new name becomes a new account with this password. */
	synchronized Account login(String name, String password) {
		Account account = (Account) accounts.get(name);
		if (account == null) {
			account = new Account();
			account.id = nextId++;
			account.name = name;
			account.password = password;
			accounts.put(name, account);
		}
		return account.password.equals(password) ? account : null;
	}

	synchronized void leave(Requests player) {
		CityArea.city(player).leave();
		online.removeElement(player);
	}
}
