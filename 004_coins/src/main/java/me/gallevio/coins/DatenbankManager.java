/*
 * Keeps per-player coin balances in the CoinsPlugin table, keyed by UUID string. Most operations
 * first make sure a row exists through createKonto with amount 0. They then read through getKonto
 * and write through setKonto, whose update also refreshes Name and stamps lastJoin with today's
 * yyMMdd number. SQL errors are printed and not rethrown, so callers get false, 0 or no effect
 * instead of an exception.
 */
package me.gallevio.coins;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class DatenbankManager extends Datenbank {
	
	protected static boolean addKonto(UUID p, int menge, String username){
		if(!existKonto(p)) createKonto(p, 0, username);
		// A negative menge is rejected only after the row has been created; for example, balance 5
		// with menge 3 writes 8.
		if(menge<0) return false;
		return setKonto(p, getKonto(p, username)+menge, username);
	}
	
	protected static boolean takeKonto(UUID p, int menge, String username){
		if(!existKonto(p)) createKonto(p, 0, username);
		// A negative menge or an overdraw resets the balance to 0 and returns false; for example,
		// balance 5 with menge 7 ends at 0 and false, not at 5.
		if(menge<0 || getKonto(p, username)-menge<0){
			setKonto(p, 0, username);
			return false;
		}
		return setKonto(p, getKonto(p, username)-menge, username);
	}
	
	public static void createKonto(UUID p, int menge, String username){
		// For an existing row it acts as setKonto and overwrites the amount instead of inserting a
		// second row with the same UUID.
		if(existKonto(p))
			setKonto(p, menge, username);
		else
			execute("INSERT INTO CoinsPlugin (UUID, Name, Amount, lastJoin) VALUES (?, ?, ?, ?)", String.valueOf(p), String.valueOf(username), menge, nowDate());
	}
	
	protected static boolean enoughKonto(UUID p, int menge, String username) {
		if(!existKonto(p)) createKonto(p, 0, username);
		try {
			// The check is inclusive, so a balance of 10 is enough for menge 10.
			if(getKonto(p, username) >= menge) return true;
			else return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	protected static boolean existKonto(UUID p){
		try(Statement statement = connection.createStatement()){
			ResultSet rs = statement.executeQuery("SELECT Name FROM CoinsPlugin WHERE UUID='"+p+"'");
			return rs.next();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	protected static int getKonto(UUID p, String username){
		try(Statement statement = connection.createStatement()){
			// A missing row is created with 0, and 0 is returned without running the Amount query.
			if(!existKonto(p)){
				createKonto(p, 0, username);
				return 0;
			}
			ResultSet rs = statement.executeQuery("SELECT Amount FROM CoinsPlugin WHERE UUID='"+p+"'");
			rs.next();
			return rs.getInt("Amount");
		}catch(Exception e){
			e.printStackTrace();
			// After a failed read a row is still made to exist, and the method falls through to
			// return 0.
			if(!existKonto(p)) createKonto(p, 0, username);
		}
		return 0;
	}
	
	protected static boolean setKonto(UUID p, int menge, String username){
		// A negative menge leaves the row untouched; every other call returns true, whether the
		// update path or the insert path ran.
		if(menge<0) return false;
		if(existKonto(p))
			execute("UPDATE CoinsPlugin SET Name=?, Amount=?, lastJoin=? WHERE UUID=?", String.valueOf(username), menge, nowDate(), String.valueOf(p));
		else
			createKonto(p, menge, username);
		return true;
	}
	
	protected static void updateName(UUID p, String username){
		if(existKonto(p))
			execute("UPDATE CoinsPlugin SET Name=? WHERE UUID=?", String.valueOf(username), String.valueOf(p));
		else
			createKonto(p, 0, username);
	}
	
	protected static void execute(String sql){
		try(Statement statement = connection.createStatement()){
			statement.execute(sql);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}

	// Runs a parameterized statement so user-supplied values are never spliced into the SQL
	private static void execute(String sql, Object... params){
		try(PreparedStatement ps = connection.prepareStatement(sql)){
			// JDBC parameters are 1-based, so params[0] binds to the first ?.
			for(int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}

	/**
	 * Today's date as a six-digit yyMMdd integer, year first, so later days compare greater within
	 * one century.
	 */
	private static int nowDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
		return Integer.parseInt(df.format(new Date()));
	}
	
}
