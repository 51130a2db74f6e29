package me.gallevio.coins;

/**
 * Reads typed values from the loaded config.yml for CoinsValues.getValues().<br>
 * A value of the wrong type is logged and throws, so that getValues disables the plugin.
 */
class CheckValue {

    /**
     * @param path         is the whole path to the entry.
     * @param defaultValue is the value for a missing entry.
     * @param message      is logged when the entry has the wrong type.
     * @return the boolean at the path or the default value.
     */
    protected static boolean checkBool(String path, boolean defaultValue, String message) {
        return check(path, defaultValue, Boolean.class, message);
    }

    protected static String checkStr(String path, String defaultValue, String message) {
        return check(path, defaultValue, String.class, message);
    }

    protected static int checkInt(String path, int defaultValue, String message) {
        return check(path, defaultValue, Integer.class, message);
    }

    /**
     * Like checkStr, but without a default: a missing entry throws too.
     */
    protected static String checkExitStr(String path, String message) {
        return check(path, null, String.class, message);
    }

    protected static int checkExitInt(String path, String message) {
        return check(path, null, Integer.class, message);
    }

    private static <T> T check(String path, T defaultValue, Class<T> type, String message) {
        Object value = CoinsValues.pluginInstance.configFile.getValueDefault(path, defaultValue);
        if (!type.isInstance(value)) {
            LogMe.severe(message);
            throw new IllegalArgumentException(message);
        }
        return type.cast(value);
    }
}
