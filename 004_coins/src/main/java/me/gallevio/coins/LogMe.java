/*
 * Writes plugin messages to the "Minecraft" logger at info, warning or severe level, each prefixed
 * with "[Coins] ".
 */
package me.gallevio.coins;

import java.util.logging.Logger;

class LogMe {
	
	protected static void info(String text){
		Logger.getLogger("Minecraft").info("[Coins] "+text);
	}
	
	protected static void severe(String text){
		Logger.getLogger("Minecraft").severe("[Coins] "+text);
	}

	protected static void warn(String text) {
		Logger.getLogger("Minecraft").warning("[Coins] "+text);
	}
	
}
