/*
 * Reads, sets or adds to a named player's coin balance by delegating each call to Datenbank.
 */
package me.gallevio.Coins;

public class CoinsAPI
{

	public void addCoins(String playername, int amount)
	{
		Datenbank.addKonto(playername, amount);
	}



	public int getCoins(String playername)
	{
		return Datenbank.getKonto(playername);
	}



	public void setCoins(String playername, int amount)
	{
		Datenbank.setKonto(playername, amount);
	}

}
