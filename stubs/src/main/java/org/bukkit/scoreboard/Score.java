// Stand-in for the Bukkit API's score of one scoreboard entry.
package org.bukkit.scoreboard;

public class Score {
	private volatile int score;

	public int getScore() { return score; }

	public void setScore(int score) { this.score = score; }
}
