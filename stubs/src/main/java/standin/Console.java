// The console of the stand-in server: it loads the plugin jar named as the argument, with its data
// in ./plugins/NAME/, and reads lines from standard input (see README.md) until "stop" or the end.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class Console {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(System.getProperty("user.dir")));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			line = line.trim();
			String[] words = line.split(" +", 3);
			if (line.isEmpty())
				continue;
			if (line.startsWith("/")) {
				server.dispatchCommand(server.getConsoleSender(), line);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				Player player = server.getPlayer(words[0]);
				if (player == null)
					System.out.println(words[0] + " is not online");
				else
					server.dispatchCommand(player, line.substring(words[0].length()).trim());
			} else if (words[0].equals("join") && words.length == 2) {
				server.join(words[1]);
			} else if (words[0].equals("quit") && words.length == 2) {
				server.quit(words[1]);
			} else if (words[0].equals("op") && words.length == 2) {
				server.player(words[1]).setOp(true);
			} else if (words[0].equals("perm") && words.length == 3) {
				server.player(words[1]).addPermission(words[2]);
			} else if (words[0].equals("money") && words.length == 3) {
				server.getEconomy().depositPlayer(words[1], Double.parseDouble(words[2]));
			} else if (words[0].equals("vote") && words.length == 2) {
				server.getPluginManager().callEvent(new VotifierEvent(new Vote(words[1])));
			} else if (words[0].equals("show") && words.length == 2) {
				Player player = server.player(words[1]);
				Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
				System.out.println(player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel()
						+ ", inventory " + Arrays.toString(player.getInventory().getContents()) + ", location "
						+ player.getLocation() + ", sidebar " + (sidebar == null ? "none" : sidebar));
			} else {
				System.out.println("Unknown line: " + line);
			}
		}
		server.stop();
		System.exit(0);
	}
}
