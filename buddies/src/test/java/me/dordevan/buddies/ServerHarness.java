package me.dordevan.buddies;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stub.ConsoleServer;

/**
 * Runs the plug-in in the console server, in a fresh folder for each test.
 */
public abstract class ServerHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Buddies plugin;
	protected final List<String> log = new ArrayList<String>();
	private ConsoleServer server;
	private ByteArrayOutputStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/** The section sign that starts a colour code. */
	protected static final String C = "\u00a7";

	protected void start() throws Exception {
		out = new ByteArrayOutputStream();
		server = new ConsoleServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		plugin = (Buddies) server.load(getClass().getClassLoader());
	}

	/** Starts the server with these players online. */
	protected void start(String... names) throws Exception {
		start();
		for (String name : names) {
			type("join " + name);
		}
		said();
	}

	protected void type(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
	}

	/** Everything printed since the last call. */
	protected String said() {
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	/** Asserts that what was printed since the last read holds each part, and returns it. */
	protected String expect(String... parts) {
		String said = said();
		for (String part : parts) {
			assertTrue("no \"" + part + "\" in:\n" + said, said.contains(part));
		}
		return said;
	}

	protected String lastLog() {
		return log.get(log.size() - 1);
	}

	protected void stop() {
		if (server != null) server.handle("stop");
		server = null;
		logger.removeHandler(handler);
	}

	@After
	public void stopServer() {
		stop();
	}

	protected File data(String name) {
		return new File(folder.getRoot(), "plugins/Buddies/" + name);
	}

	/** The group of the owner's first buddy, as stored in the SQLite database. */
	protected String storedGroup(String owner) throws SQLException {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + data("Buddies.db"));
				PreparedStatement select = db.prepareStatement("SELECT `group` FROM buddies WHERE name = ?")) {
			select.setString(1, owner);
			ResultSet rs = select.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Sets key=value in Config.properties, before a start or a reload. */
	protected void config(String key, String value) throws IOException {
		setProperty("Config.properties", key, value);
	}

	protected void setProperty(String file, String key, String value) throws IOException {
		File properties = data(file);
		properties.getParentFile().mkdirs();
		String text = properties.exists() ? new String(Files.readAllBytes(properties.toPath()), StandardCharsets.UTF_8) : "";
		text = text.replaceAll("(?m)^" + key + "=.*\n", "") + key + "=" + value + "\n";
		Files.write(properties.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
