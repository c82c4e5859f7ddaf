/*
 * Loads the plugin's chat message templates from Language.properties and fills in placeholders
 * when messages are sent. initialize creates the maps and calls load, which reads the file, runs
 * setup to request every known key with its default and comment, and saves the file. setup stores
 * each resulting template in the languages map through addLanguage. When a message is built,
 * getLanguage parses color codes in the template and then replaces each %name% token from the vars
 * map, which the setUser, setTarget, setRandom and setAmount helpers fill beforehand. All state is
 * static, so every caller shares one set of variables.
 */
package me.dordevan.buddies;

import java.io.File;
import java.util.HashMap;

import me.dordevan.buddies.extras.PropertyFile;
import me.dordevan.buddies.extras.PropertyList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class BLanguage
{
    /**
     * Looked up in the plugin's data folder, which load creates first if it is missing.
     */
    private final static String settingsFile = "Language.properties";
    /**
     * Maps each message key, such as "noSelf", to the template the property list returned for it;
     * filled by addLanguage during setup.
     */
    private static HashMap<String, String> languages;
    private static Buddies plugin;
    /**
     * Maps full tokens, percent signs included, to replacement text. It is empty after initialize,
     * so nothing is substituted until setVar or resetVariables puts entries in.
     */
    private static HashMap<String, String> vars;

    /**
     * Must run before any other method here, since they all use the maps or the plugin instance
     * set up here.
     */
    public static void initialize(final Buddies instance)
    {
        plugin = instance;
        languages = new HashMap<String, String>();
        vars = new HashMap<String, String>();
        load();

    }

    public static void load()
    {
        // mkdirs also creates any missing parent folders; a file cannot be written into a folder
        // that does not exist.
        if (!plugin.getDataFolder().exists())
            plugin.getDataFolder().mkdirs();

        File configFile = new File(plugin.getDataFolder(), settingsFile);

        final PropertyFile file = new PropertyFile(configFile);
        // When loading fails, setup never runs, the languages map stays as it was, and a key never
        // stored falls back to an empty template.
        if (file.loadProperties())
        {
            setup(file.getProperties());
            file.saveProperties();
            if (!BSettings.LowDetailMode)
                BLogger.info("Languages loaded.");
        }
    }

    /**
     * Drops both maps; any later lookup, send or setVar needs initialize to run again first.
     */
    public static void unload()
    {
        languages.clear();
        languages = null;
        vars.clear();
        vars = null;
    }

    /**
     * Requests every message key in a fixed order, each with a default value and a describing
     * comment, between section comments and blank lines. Calling it again, as a second load does,
     * puts the same keys again and overwrites the earlier templates.
     */
    public static void setup(final PropertyList props)
    {
        String key = "";
        String value = "";
        String comment = "";

        props.comment("-- Languages --");
        props.newLine();

        // Each entry follows the same pattern: key, default template, comment, then addLanguage.
        // Tokens in templates are matched case-sensitively against the lowercase tokens setVar
        // builds, so %user% is replaced and %User% is not.
        key = "chatPrefix";
        value = "&gold[&white%user%&gold] : ";
        comment = "The text displayed before all buddy messages. Default: '&gold[&white%user%&gold] : '";
        addLanguage(props, key, value, comment);

        key = "chatSuffix";
        value = "";
        comment = "The text displayed after all of buddy messages. Default: BLANK";
        addLanguage(props, key, value, comment);

        key = "groupPrefix";
        // Group affixes use %group%, which none of the named setters fill; it is replaced only if
        // a caller puts it in through setVar("group", ...).
        value = "&gold(%group%)[&white%user%&gold] : ";
        comment = "The text displayed before all group messages. Default: '&gold[&white%user%&gold] : '";
        addLanguage(props, key, value, comment);

        key = "groupSuffix";
        value = "";
        comment = "The text displayed after all group messages. Default: BLANK";
        addLanguage(props, key, value, comment);

        key = "noticePrefix";
        value = "";
        comment = "The text displayed before all of the following messages. Default: BLANK";
        addLanguage(props, key, value, comment);

        key = "noticeSuffix";
        value = "";
        comment = "The text displayed after all of the following messages. Default: BLANK";
        addLanguage(props, key, value, comment);

        key = "noPermissions";
        value = "You do not have permission.";
        comment = "Message displayed when a user doesn't have permissions to do something.";
        addLanguage(props, key, value, comment);

        key = "userNotOnline";
        // The doubled backslash in Java source yields one backslash, so the default passed to the
        // property list contains a backslash before the apostrophe.
        value = "Either %target% is offline or doesn\\'t exist.";
        comment = "Message displayed when a the plugin can't find someone.";
        addLanguage(props, key, value, comment);

        key = "userAlreadyFriend";
        value = "%target% is already your friend.";
        comment = "Message displayed when a trys to add someone again.";
        addLanguage(props, key, value, comment);

        key = "userNotFriend";
        value = "%target% is not your friend.";
        comment = "Message displayed when a user does not have a friend with that name.";
        addLanguage(props, key, value, comment);

        key = "noRequestFromUser";
        value = "You do not have a request from %target%.";
        comment = "Message displayed when a user tries to ignore a request that isn't there.";
        addLanguage(props, key, value, comment);

        key = "requestReceieved";
        // String.replace swaps every occurrence, so both %target% tokens here receive the same
        // name.
        value = "&red%target% wants to be your friend! Type \\'/bud add %target%\\' to add as a friend.";
        comment = "Message displayed when a user recieves a request.";
        addLanguage(props, key, value, comment);

        key = "requestSent";
        value = "You have sent a friend request to %target%.";
        comment = "Message displayed when a user sends a request.";
        addLanguage(props, key, value, comment);

        key = "ignoredRequest";
        value = "You have ignored the friend request from %target%.";
        comment = "Message displayed when a users denies a request.";
        addLanguage(props, key, value, comment);

        key = "requestIgnored";
        value = "Your friend request to %target% has been declined.";
        comment = "Message displayed when a users request gets denied.";
        addLanguage(props, key, value, comment);

        key = "requestAccepted";
        value = "%target% has accepted your request and is now your friend!";
        comment = "Message displayed when a user accepts thier buddy's request.";
        addLanguage(props, key, value, comment);

        key = "acceptedRequest";
        value = "You are now friends with %target%!";
        comment = "Message displayed when a user accepts a request.";
        addLanguage(props, key, value, comment);

        key = "waitToRequest";
        value = "You have already sent a request to %target%. Please try again later.";
        comment = "Message displayed when a user trys to send a player a request again too soon.";
        addLanguage(props, key, value, comment);

        key = "friendRemoved";
        value = "You have removed %target% as a friend.";
        comment = "Message displayed when a user removes a friend.";
        addLanguage(props, key, value, comment);

        key = "noLongerFriends";
        value = "%target% is no longer your friend.";
        comment = "Message displayed when a user loses a friend.";
        addLanguage(props, key, value, comment);

        key = "reachedCapacity";
        // The number arrives as text through setAmount; for example setAmount("20") turns this
        // into "Your buddy list is full(20). ...".
        value = "Your buddy list is full(%amount%). Please remove a friend before adding a new one.";
        comment = "Message displayed when a user's buddy list is full.";
        addLanguage(props, key, value, comment);

        key = "buddyJoin";
        value = "%user% is online!";
        comment = "Message displayed when a buddy comes online.";
        addLanguage(props, key, value, comment);

        key = "buddyLeave";
        value = "%user% is now offline.";
        comment = "Message displayed when a buddy goes offline.";
        addLanguage(props, key, value, comment);

        key = "joinMessageMulti";
        // Needs both setRandom and setAmount before sending; a token with no entry in vars stays
        // in the text as written, while one mapped to an empty string by a reset simply
        // disappears.
        value = "%random% is online as well as %amount% others.";
        comment = "Message displayed when a player logs in and there are multiple friends online.";
        addLanguage(props, key, value, comment);

        key = "joinMessageNoFriends";
        value = "You have no friends. Add someone by typing \\'/bud add [name]\\'.";
        comment = "Message displayed when a player logs in and the player has no friends.";
        addLanguage(props, key, value, comment);

        key = "joinMessageMono";
        value = "%target% is online.";
        comment = "Message displayed when a player logs in and has only one friend online.";
        addLanguage(props, key, value, comment);

        key = "joinRequestMulti";
        value = "You have %amount% friend requests! To view your requests type \\'/bud requests\\'.";
        comment = "Message displayed when a player logs in and has multiple friend requests.";
        addLanguage(props, key, value, comment);

        key = "joinRequestMono";
        value = "You have a friend request from %target%!";
        comment = "Message displayed when a player logs in and has only one friend request.";
        addLanguage(props, key, value, comment);

        key = "joinBlockingRequests";
        value = "You are blocking buddy requests.";
        comment = "Message displayed when a player logs in and is blocking friend requests.";
        addLanguage(props, key, value, comment);

        key = "noFriends";
        value = "You do not have any friends. To add a friend type \\'/bud add [name]\\'.";
        comment = "Message displayed when a user tries to use a command that requires friends.";
        addLanguage(props, key, value, comment);

        key = "noSelf";
        value = "You cannot target yourself!";
        comment = "Message displayed when players try to target themselves in a command.";
        addLanguage(props, key, value, comment);

        key = "blockingRequests";
        value = "%target% is not accepting friend requests at this time.";
        comment = "Message displayed when players try to add someone who is blocking friend requests.";
        addLanguage(props, key, value, comment);

        key = "canReceiveRequests";
        value = "You can now receive requests from players.";
        comment = "Message displayed when a player enables request receiving.";
        addLanguage(props, key, value, comment);

        key = "cantReceiveRequests";
        value = "You will no longer receive requests from players.";
        comment = "Message displayed when a players disables request receiving.";
        addLanguage(props, key, value, comment);

        key = "buddySetGroup";
        value = "%target% is now in %group%.";
        comment = "Message displayed when a player adds a friend into a group.";
        addLanguage(props, key, value, comment);

        key = "buddyRemoveGroup";
        value = "%target% is no longer in a group.";
        comment = "Message displayed when a player removes a friend from a group.";
        addLanguage(props, key, value, comment);

        key = "alreadyInGroup";
        value = "%target% is already in that group.";
        comment = "Message displayed when players try to add someone into a group when they already are.";
        addLanguage(props, key, value, comment);

        key = "notInGroup";
        value = "%target% is not in that group.";
        comment = "Message displayed when players try to remove someone from a group when they are not already in it.";
        addLanguage(props, key, value, comment);

        key = "noSuchGroup";
        value = "The group %group% does not exist.";
        comment = "Message displayed when players specify a group that doesn't exist.";
        addLanguage(props, key, value, comment);

        key = "groupOffline";
        value = "No buddies in the group %group% are online.";
        comment = "Message displayed when players trys to send a message to a group when none in the group are online.";
        addLanguage(props, key, value, comment);

        key = "listByAll";
        value = "Buddies (%amount%) : ";
        comment = "The title of the list command.";
        addLanguage(props, key, value, comment);

        key = "listByGroup";
        value = "%group% (%amount%) : ";
        comment = "The title of the list by group command.";
        addLanguage(props, key, value, comment);

        key = "noGroups";
        value = "You do not have any groups. For help type \\'/buddy help\\'.";
        comment = "The message displayed when the user finds out he/she has no groups.";
        addLanguage(props, key, value, comment);

        props.newLine();

        key = "helpTitle";
        value = "[&greenBuddies&white] Command Help";
        comment = "The title shown for the help.";
        addLanguage(props, key, value, comment);

        key = "unknownCommand";
        value = "Unknown %plugin% command: %command%";
        comment = "The message displayed when an unknown command is entered.";
        addLanguage(props, key, value, comment);

        props.newLine();

        // These lines are only comments in the property list; they describe the six tokens
        // resetVariables puts into vars.
        props.comment(" -- Standard Variables -- (Warning do not uncomment this area)");
        props.comment("%user% = The player who triggered the event or command.");
        props.comment("%target% = The player targeted by the event or command.");
        props.comment("%random% = A random player from a list of players.");
        props.comment("%amount% = The number of things(ie. Players) in a list.");
        props.comment("%plugin% = The name of this plugin.");
        props.comment("%version% = The version of this plugin.");
        props.newLine();
        props.newLine();
        props.comment(" -- Colors -- ");
        // The color names are listed for the reader; turning codes in templates into chat colors
        // is left to BTools.parseColors inside getLanguage.
        props.comment("&BLACK, &DARK_BLUE, &DARK_GREEN, &DARK_AQUA, &DARK_RED, &DARK_PURPLE, ");
        props.comment("&GOLD, &GRAY, &DARK_GRAY, &BLUE, &GREEN, &AQUA, &RED, &LIGHT_PURPLE, ");
        props.comment("&YELLOW, &WHITE, &MAGIC");
        props.newLine();

    }

    /**
     * Stores whatever props.getString returns for the key, given the default and comment, under
     * the same key, replacing any earlier template.
     */
    public static void addLanguage(final PropertyList props, final String key, final String value, final String comment)
    {
        languages.put(key, props.getString(key, value, comment));
    }

    public static String getLanguage(final String key)
    {
        return getLanguage(key, false);
    }

    /**
     * Builds a message in three steps: look up the template, with a missing key giving an empty
     * string; run it through BTools.parseColors; then substitute variables. Because colors are
     * parsed first, text supplied through variables, such as a player name, is not color-parsed.
     * With reset true, vars is reset only after substitution, so the values set for this message
     * are still used in it.
     */
    public static String getLanguage(final String key, final boolean reset)
    {
        String message = languages.get(key);
        if (message == null)
            message = "";
        message = insertVariables(BTools.parseColors(message));
        if (reset)
            resetVariables();

        if (message == null)
            message = "";
        return message;
    }

    /**
     * Always resets variables after building the text, and a message that comes out empty is not
     * sent at all.
     */
    public static void sendLanguage(final Player player, final String key)
    {
        final String lang = getLanguage(key, true);
        if (!(lang.equals("")))
            player.sendMessage(lang);
    }

    /**
     * Returns the input with every occurrence of each token replaced; with an empty vars map it
     * comes back unchanged.
     */
    public static String insertVariables(String message)
    {
        // Each key is replaced by its value as plain text. HashMap order is unspecified. If one
        // value contains another placeholder, such as a target named "%user%", whether it gets
        // replaced depends on iteration order.
        for (final String varName : vars.keySet())
        {
            message = message.replace(varName, vars.get(varName));
        }
        return message;
    }

    public static void setUser(final String value)
    {
        setVar("user", value);
    }

    public static void setTarget(final String value)
    {
        setVar("target", value);
    }

    public static void setRandom(final String value)
    {
        setVar("random", value);
    }

    public static void setAmount(final String value)
    {
        setVar("amount", value);
    }

    /**
     * Wraps the trimmed, lowercased name in percent signs, so setVar(" User ", "PlayerOne") stores
     * the value under %user%, replacing any earlier value.
     */
    public static void setVar(final String name, final String value)
    {
        final String key = "%" + name.toLowerCase().trim() + "%";
        if (vars.containsKey(key))
            vars.remove(key);

        vars.put(key, value);
    }

    /**
     * Maps the four per-message tokens to empty strings, so unset ones vanish from the next
     * message instead of showing as %name%, and fills %plugin% and %version% with the plugin's
     * name and version passed through BTools.colorize with green. Until the first reset, those two
     * tokens are substituted only if set through setVar.
     */
    public static void resetVariables()
    {
        vars.clear();
        vars.put("%user%", "");
        vars.put("%target%", "");
        vars.put("%random%", "");
        vars.put("%amount%", "");
        vars.put("%plugin%", BTools.colorize(plugin.name, ChatColor.GREEN));
        vars.put("%version%", BTools.colorize(plugin.version, ChatColor.GREEN));
    }

}
