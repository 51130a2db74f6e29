package me.gallevio.coins;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a joining player without an account one, by the same rule as startFirstJoinBackup, and
 * stores the current name of a player who has one.
 */
class CoinsListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (DatenbankManager.existKonto(player.getUniqueId()))
            DatenbankManager.updateName(player.getUniqueId(), player.getName());
        else if (CoinsValues.firstJoin)
            DatenbankManager.createKonto(player.getUniqueId(), CoinsValues.firstJoinValue, player.getName());
        else
            DatenbankManager.createKonto(player.getUniqueId(), 0, player.getName());
    }
}
