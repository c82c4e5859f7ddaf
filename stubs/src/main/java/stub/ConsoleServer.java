// Stand-in for the host program, a Minecraft server: it loads one plug-in as the server does and
// reads its console lines from standard input. No game is run.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Console lines: join NAME, quit NAME, kick NAME, click NAME TARGET, op NAME, perm NAME NODE true|false,
 * as NAME COMMAND, stop; any other line is a command typed at the console.
 */
public class ConsoleServer implements Server {
	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<Player>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};
	private JavaPlugin plugin;

	/** root is the folder that holds plugins/; every message goes to out. */
	public ConsoleServer(File root, PrintStream out) {
		this.root = root;
		this.out = out;
	}

	/** Reads plugin.yml through the loader, creates the main class with plugins/NAME/ as its data folder and enables it. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(root, "plugins/" + description.getName()));
		plugin.onEnable();
		return plugin;
	}

	/** Handles one console line; false once the server has stopped. */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+", 3);
		String verb = words[0];
		if (verb.equals("stop")) {
			plugin.onDisable();
			return false;
		}
		if (words.length < 2 || !Arrays.asList("join", "quit", "kick", "click", "op", "perm", "as").contains(verb)) {
			if (!verb.isEmpty()) dispatchCommand(console, line);
			return true;
		}
		Player player = getPlayer(words[1]);
		if (verb.equals("join")) {
			if (player != null) out.println(player.getName() + " is already online.");
			else join(new Player(words[1], out));
			return true;
		}
		if (player == null) {
			out.println(words[1] + " is not online.");
			return true;
		}
		String rest = words.length > 2 ? words[2] : "";
		String leaveMessage = ChatColor.YELLOW + player.getName() + " left the game.";
		switch (verb) {
		case "quit":
			PlayerQuitEvent quit = new PlayerQuitEvent(player, leaveMessage);
			pluginManager.callEvent(quit);
			leave(player, quit.getQuitMessage());
			break;
		case "kick":
			PlayerKickEvent kick = new PlayerKickEvent(player, leaveMessage);
			pluginManager.callEvent(kick);
			// As on a server, the kick is followed by the player's quit, which carries the kick's
			// leave message.
			PlayerQuitEvent kickQuit = new PlayerQuitEvent(player, kick.getLeaveMessage());
			pluginManager.callEvent(kickQuit);
			leave(player, kickQuit.getQuitMessage());
			break;
		case "click":
			// A target that is not online stands for some other entity.
			Entity clicked = getPlayer(rest);
			pluginManager.callEvent(new PlayerInteractEntityEvent(player, clicked != null ? clicked : new Entity() {
			}));
			break;
		case "op":
			player.setOp(true);
			break;
		case "perm":
			String[] perm = rest.split("\\s+");
			player.setPermission(perm[0], perm.length < 2 || Boolean.parseBoolean(perm[1]));
			break;
		default:
			dispatchCommand(player, rest);
		}
		return true;
	}

	private void join(Player player) {
		players.add(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game.");
		pluginManager.callEvent(event);
		broadcast(event.getJoinMessage());
	}

	private void leave(Player player, String message) {
		players.remove(player);
		broadcast(message);
	}

	private void broadcast(String message) {
		if (message == null) return;
		for (Player player : players) {
			player.sendMessage(message);
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players);
	}

	@Override
	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}

	@Override
	public List<Player> matchPlayer(String partialName) {
		Player exact = getPlayer(partialName);
		if (exact != null) return Collections.singletonList(exact);
		List<Player> matches = new ArrayList<Player>();
		for (Player player : players) {
			if (player.getName().toLowerCase().contains(partialName.toLowerCase())) matches.add(player);
		}
		return matches;
	}

	/** The line's first word, with or without its leading /, names the command. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Arguments: the plug-in's jar. Plugins are kept in ./plugins/. */
	public static void main(String[] args) throws Exception {
		List<URL> jars = new ArrayList<URL>();
		for (String arg : args) {
			jars.add(new File(arg).toURI().toURL());
		}
		ConsoleServer server = new ConsoleServer(new File("."), System.out);
		server.load(new URLClassLoader(jars.toArray(new URL[0]), ConsoleServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!server.handle(line)) return;
		}
		server.handle("stop");
	}
}
