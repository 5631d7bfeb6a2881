/*
 * Loads one JSON settings file, keeps it in memory as a single object tree, and writes the whole
 * tree back after every setter. On disk the file holds the JSON plus an end marker, XORed with a
 * repeating key and then Base64-encoded; a file that fails decoding is still parsed as plain text.
 * Getters read a named member and fall back to a default when it is absent. They rely on the
 * member lookup returning null, so the chained asObject or asArray call throws a
 * NullPointerException that is caught. Setters edit the tree and then call saveToFile, which may
 * also write a dated backup copy when the debug options ask for it.
 */
package com.evlarel.hobby.startup;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;
import com.evlarel.fileUtilities.File;
import com.evlarel.hobby.objects.AnnounceSpecial;
import com.evlarel.hobby.objects.AutoBanExceptions;
import com.evlarel.hobby.objects.ChatColor;
import com.evlarel.hobby.objects.DebugOptions;
import com.evlarel.hobby.objects.LastFollower;
import com.evlarel.hobby.objects.ModActions;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.CustomRewards;
import com.evlarel.hobby.objects.interactions.QuoteData;
import com.evlarel.hobby.objects.interactions.TimedCommand;
import com.evlarel.hobby.objects.interactions.eightBall.EightBallData;
import com.evlarel.hobby.objects.interactions.followage.FollowageData;
import com.evlarel.hobby.objects.sounds.PlaySoundOnChat;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Each setter persists at once by rewriting the entire file, so callers have no separate save or
 * flush step, and a burst of setter calls means one full write each.
 */
public class Config {
    /**
     * Repeating XOR key shared by XorEncode and XorDecode. Files written with one key decode only
     * with the same key, so changing it stops earlier files from passing the marker check in
     * XorDecode.
     */
    public final String key = "_zuTK#p]}QL7{2wD+M9$su@z2#aHI&?VXuJIjr)*VO[mJ{#zQumy?Q4r@x}4s=xxV7RjiRq[r=Tsc]ls_&JY-SYxXeBAYMX-6wXzr-0CCG7Othn2m]6{2(#z=qZXhC_*SNx8_Em]Ln[Yxrh(l4}Dy)c#qzK?1}e*JdM?4t]pF0mkj-l!IoxBFSp5-BNi5Cz[G=&=t8w72GR3#bzsm{Yd!98Czb1IH_[J+XsZhccOxGfvW-?Ywv!-S?#cb)Tr#Zi)\n";
    /**
     * In-memory tree that every getter reads and every setter edits. It is replaced wholesale by
     * saveConfig and set to an empty object when loading fails.
     */
    private JsonObject config;
    /**
     * JSON text of the content last loaded or last backed up; saveToFile compares against it to
     * skip backups when nothing changed. It stays null if loading failed, so the first save then
     * counts as a change.
     */
    private String backup;
    /**
     * Path used for the read at construction and for every write; its text is also reused to build
     * backup file names.
     */
    private final String filename;

    /**
     * Selects which member of the "tokens" object a refresh-token call touches: STREAMER maps to
     * "streamer" and BOT maps to "bot".
     */
    public enum AccountType {
        STREAMER,
        BOT
    }

    /**
     * False when the file was missing or failed to parse. The instance still works in that case,
     * with an empty tree, so every getter returns its default.
     */
    private final boolean initialized;

    /**
     * Reads the file, tries to decode it, then parses the result. A null read or a ParseException
     * marks the load as failed, while a decode failure only prints a message and continues with
     * the raw text.
     */
    public Config(String configFilename) {
        boolean errors = false;
        filename = configFilename;

        try {
            String fileData = File.read(filename);
            if (fileData == null) {
                errors = true;
            } else {
                try {
                    // If the text is not valid Base64 or the decoded bytes lack the end marker,
                    // the exception is only printed and fileData keeps the raw file text, so a
                    // plain JSON file still loads.
                    fileData = XorDecode(fileData);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                // A ParseException from here lands in the outer catch. A successful parse also
                // seeds backup, so a first save with unchanged content writes no backup.
                config = Json.parse(fileData).asObject();
                backup = config.toString();
            }
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            errors = true;
        }

        // Both failure paths meet here; initialized is final, so each branch must assign it
        // exactly once.
        if (errors) {
            config = new JsonObject();
            initialized = false;
        } else {
            initialized = true;
        }
    }

    public JsonObject getConfig() {
        return config;
    }

    /**
     * Replaces the whole tree, dropping any members the new object lacks, and writes it
     * immediately.
     */
    public void saveConfig(JsonObject newConfig) {
        config = newConfig;
        saveToFile();
    }

    /**
     * Appends the two-character marker "OK", XORs the UTF-8 bytes with the key bytes while cycling
     * through the key, and Base64-encodes the result so the file stays printable text. Example:
     * with a 3-byte key, data bytes 0 to 4 use key bytes 0, 1, 2, 0, 1.
     */
    private String XorEncode(String data) {
        data += "OK";
        byte[] byteData = data.getBytes(StandardCharsets.UTF_8);
        byte[] byteKey = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[byteData.length];
        // Despite its name, this is the current position within the key. It resets to zero after
        // the last key byte so that longer data reuses the key from the start.
        int length = 0;
        for (int i = 0; i < byteData.length; i++) {
            result[i] = (byte) (byteData[i] ^ byteKey[length++]);
            if (length >= byteKey.length) {
                length = 0;
            }
        }
        return Base64.getEncoder().encodeToString(result);
    }

    /**
     * Reverses XorEncode: Base64-decode, XOR with the same cycling key, decode as UTF-8, then
     * require and strip the trailing "OK". Base64 failures propagate as the decoder's own
     * exception.
     */
    private String XorDecode(String data) throws Exception {
        byte[] byteData = Base64.getDecoder().decode(data);
        byte[] byteKey = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[byteData.length];
        int length = 0;
        for (int i = 0; i < byteData.length; i++) {
            result[i] = (byte) (byteData[i] ^ byteKey[length++]);
            if (length >= byteKey.length) {
                length = 0;
            }
        }
        String stringResult = new String(result, StandardCharsets.UTF_8);
        // The marker check is what separates a successful decode from garbage; without it, any
        // Base64 text would yield a string and be passed to the JSON parser.
        if (!stringResult.endsWith("OK")) {
            throw new Exception("Corrupt or missing config file");
        }
        // Strips the two marker characters, leaving exactly the text that was passed to XorEncode.
        stringResult = stringResult.substring(0, stringResult.length() - 2);
        return stringResult;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * saveToFile calls this on every save, so the backup switch is read from the current tree,
     * including changes made just before that save. A missing "debugOptions" member falls back to
     * the constructor without data.
     */
    public DebugOptions getDebugOptions() {
        try {
            return new DebugOptions(this, config.get("debugOptions").asObject());
        } catch (NullPointerException e) {
            return new DebugOptions(this);
        }
    }

    /**
     * Stored as a class-name string; the Windows look-and-feel class name is returned whenever the
     * member is absent.
     */
    public String getLookAndFeel() {
        return config.getString("lookAndFeel", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }

    public void saveLookAndFeel(String lookAndFeelClass) {
        config.set("lookAndFeel", lookAndFeelClass);
        saveToFile();
    }

    /**
     * Because saveToFile rereads the debug options from the tree, a backup setting changed here
     * already applies to this same save.
     */
    public void saveDebugOptions(DebugOptions debugOptions) {
        config.set("debugOptions", debugOptions.getRawData());
        saveToFile();
    }

    /**
     * Writes the encoded tree to filename first, so the main file is updated even when the backup
     * step returns early. A backup follows only when the debug options enable it and the text
     * differs from backup.
     */
    private void saveToFile() {
        File.write(filename, XorEncode(config.toString()));
        if (!getDebugOptions().isBackingUpConfig()) return;

        // Keep a dated backup copy of the config whenever it has changed
        if (!config.toString().equals(backup)) { // has it changed?
            // The folder name is day-month-year without zero padding, relative to the working
            // directory. mkdir creates a single level, and if it fails the backup is skipped
            // without any message.
            LocalDate date = LocalDate.now();
            int day = date.getDayOfMonth();
            int month = date.getMonth().getValue();
            int year = date.getYear();
            String sep = System.getProperty("file.separator");
            String folder = day + "-" + month + "-" + year + sep;
            java.io.File directory = new java.io.File(folder);
            if (!directory.exists()) {
                if (!directory.mkdir()) return;
            }

            // Counts up from 0 and takes the first free index, so repeated backups on the same day
            // get the suffixes -0, -1, -2 and so on. For filename "config.json" the first
            // candidate is the folder plus "config-D.M.Y-0.json", with the day, month and year
            // numbers filled in.
            for (int i = 0; i < Integer.MAX_VALUE; i++) { // loop to find a filename that isn't already there
                String fileName = folder + filename.replace(".json", "-" + day + "." + month + "." + year + "-" + i + ".json");
                java.io.File configBackup = new java.io.File(fileName);
                if (!configBackup.exists()) {
                    fileName = folder + filename.replace(".json", "-" + day + "." + month + "." + year + "-" + i + ".json");
                    File.write(fileName, XorEncode(config.toString()));
                    // Recording the backed-up text here means later saves make another backup only
                    // after the content changes again.
                    backup = config.toString();
                    break;
                }
            }
        }
    }

    /**
     * Edits the existing "tokens" object in place, so the other account's token survives; a new
     * object is created only when none exists yet.
     */
    public void setRefreshToken(AccountType accountType, String refreshToken) {
        JsonObject tokens;
        try {
            tokens = config.get("tokens").asObject();
        } catch (NullPointerException e) {
            tokens = new JsonObject();
        }
        if (accountType == AccountType.STREAMER) tokens.set("streamer", refreshToken);
        if (accountType == AccountType.BOT) tokens.set("bot", refreshToken);
        config.set("tokens", tokens);
        saveToFile();
    }

    /**
     * Returns without writing when there is no "tokens" object, since there is nothing to remove.
     */
    public void deleteRefreshToken(AccountType accountType) {
        JsonObject tokens;
        try {
            tokens = config.get("tokens").asObject();
        } catch (NullPointerException e) {
            return;
        }
        if (accountType == AccountType.STREAMER) tokens.remove("streamer");
        if (accountType == AccountType.BOT) tokens.remove("bot");
        config.set("tokens", tokens);
        saveToFile();
    }

    /**
     * Returns null when either the tokens object or the requested member is missing.
     */
    public String getRefreshToken(AccountType accountType) {
        try {
            if (accountType == AccountType.STREAMER) {
                return config.get("tokens").asObject().getString("streamer", null);
            }
            if (accountType == AccountType.BOT) {
                return config.get("tokens").asObject().getString("bot", null);
            }
        } catch (NullPointerException ignored) {
            // do nothing
        }
        return null;
    }

    /**
     * Width and height share the "sizeLocation" object with the position, so reusing the existing
     * object keeps posX and posY intact.
     */
    public void setWindowSize(int width, int height) {
        JsonObject sizeLocation = new JsonObject();
        try {
            sizeLocation = config.get("sizeLocation").asObject();
        } catch (NullPointerException ignored) {
            // do nothing
        }
        sizeLocation.set("width", width);
        sizeLocation.set("height", height);
        config.set("sizeLocation", sizeLocation);
        saveToFile();
    }

    /**
     * Mirrors setWindowSize: reusing the shared object keeps the stored width and height intact.
     */
    public void setWindowLocation(int x, int y) {
        JsonObject sizeLocation = new JsonObject();
        try {
            sizeLocation = config.get("sizeLocation").asObject();
        } catch (NullPointerException ignored) {
            // do nothing
        }
        sizeLocation.set("posX", x);
        sizeLocation.set("posY", y);
        config.set("sizeLocation", sizeLocation);
        saveToFile();
    }

    /**
     * The 730 by 760 defaults apply both when "sizeLocation" is missing (the exception path) and
     * when it exists without the member (the getInt default).
     */
    public int getWindowWidth() {
        try {
            return config.get("sizeLocation").asObject().getInt("width", 730);
        } catch (NullPointerException e) {
            return 730;
        }

    }

    public int getWindowHeight() {
        try {
            return config.get("sizeLocation").asObject().getInt("height", 760);
        } catch (NullPointerException e) {
            return 760;
        }
    }

    /**
     * Both coordinates default to 100, whether the object or only the member is missing.
     */
    public int getWindowPosX() {
        try {
            return config.get("sizeLocation").asObject().getInt("posX", 100);
        } catch (NullPointerException e) {
            return 100;
        }

    }

    public int getWindowPosY() {
        try {
            return config.get("sizeLocation").asObject().getInt("posY", 100);
        } catch (NullPointerException e) {
            return 100;
        }
    }

    /**
     * Overwrites the whole "saveFollower" object with just these two members. The filename
     * parameter shadows the field and is stored as "fileName", so it does not change where this
     * config is saved.
     */
    public void setSaveLastFollower(boolean enabled, String filename) {
        JsonObject lastFollower = new JsonObject().set("enabled", enabled).set("fileName", filename);
        config.set("saveFollower", lastFollower);
        saveToFile();
    }

    /**
     * A missing member yields an empty object rather than null, so LastFollower always receives an
     * object together with this Config.
     */
    public LastFollower getLastFollower() {
        JsonObject lastFollower;
        try {
            lastFollower = config.get("saveFollower").asObject();
        } catch (NullPointerException e) {
            lastFollower = new JsonObject();
        }

        return new LastFollower(lastFollower, this);
    }

    public void saveModActions(ModActions modActions) {
        config.set("modActions", modActions.getJsonObject());
        saveToFile();
    }

    /**
     * Falls back to an empty object, so ModActions never receives null.
     */
    public ModActions getModActions() {
        JsonObject modActions;
        try {
            modActions = config.get("modActions").asObject();
        } catch (NullPointerException e) {
            modActions = new JsonObject();
        }

        return new ModActions(modActions);
    }

    /**
     * The font size is stored as a top-level "fontSize" member, not inside "chatColor", and
     * getChatColors reads it back from there. Existing foreground and background objects are
     * edited in place, so any other members they hold are kept.
     */
    public void setChatColors(ChatColor chatColor) {
        config.set("fontSize", chatColor.getFontSize());
        JsonObject chatColorObject;
        try {
            chatColorObject = config.get("chatColor").asObject();
        } catch (NullPointerException e) {
            chatColorObject = new JsonObject();
        }
        JsonObject ccFg;
        try {
            ccFg = chatColorObject.get("foreground").asObject();
        } catch (NullPointerException e) {
            ccFg = new JsonObject();
        }
        ccFg.set("chatFgRed", chatColor.getChatFgRed());
        ccFg.set("chatFgGreen", chatColor.getChatFgGreen());
        ccFg.set("chatFgBlue", chatColor.getChatFgBlue());

        JsonObject ccBg;
        try {
            ccBg = chatColorObject.get("background").asObject();
        } catch (NullPointerException e) {
            ccBg = new JsonObject();
        }
        ccBg.set("chatBgRed", chatColor.getChatBgRed());
        ccBg.set("chatBgGreen", chatColor.getChatBgGreen());
        ccBg.set("chatBgBlue", chatColor.getChatBgBlue());

        chatColorObject.set("foreground", ccFg);
        chatColorObject.set("background", ccBg);

        config.set("chatColor", chatColorObject);

        saveToFile();
    }

    /**
     * Uses the same layout as setChatColors but under "whisperColor", and it leaves fontSize
     * untouched.
     */
    public void setWhisperColor(ChatColor chatColor) {
        JsonObject whisperColor;
        try {
            whisperColor = config.get("whisperColor").asObject();
        } catch (NullPointerException e) {
            whisperColor = new JsonObject();
        }
        JsonObject wcFg;
        try {
            wcFg = whisperColor.get("foreground").asObject();
        } catch (NullPointerException e) {
            wcFg = new JsonObject();
        }
        wcFg.set("whisperFgRed", chatColor.getWhisperFgRed());
        wcFg.set("whisperFgGreen", chatColor.getWhisperFgGreen());
        wcFg.set("whisperFgBlue", chatColor.getWhisperFgBlue());

        JsonObject wcBg;
        try {
            wcBg = whisperColor.get("background").asObject();
        } catch (NullPointerException e) {
            wcBg = new JsonObject();
        }
        wcBg.set("whisperBgRed", chatColor.getWhisperBgRed());
        wcBg.set("whisperBgGreen", chatColor.getWhisperBgGreen());
        wcBg.set("whisperBgBlue", chatColor.getWhisperBgBlue());

        whisperColor.set("foreground", wcFg);
        whisperColor.set("background", wcBg);

        config.set("whisperColor", whisperColor);
        saveToFile();
    }

    /**
     * Hands the raw chat and whisper objects, each empty when missing, to ChatColor along with the
     * font size, which defaults to 12.
     */
    public ChatColor getChatColors() {
        // font stuff
        int fontSize = config.getInt("fontSize", 12);

        // color stuff
        JsonObject chatColor;
        try {
            chatColor = config.get("chatColor").asObject();
        } catch (NullPointerException e) {
            chatColor = new JsonObject();
        }
        JsonObject whisperColor;
        try {
            whisperColor = config.get("whisperColor").asObject();
        } catch (NullPointerException e) {
            whisperColor = new JsonObject();
        }

        return new ChatColor(chatColor, whisperColor, fontSize);
    }

    /**
     * Matches case-insensitively with both names trimmed and removes only the first match. The
     * file is written only when something was removed.
     */
    public void deleteChatCommand(String commandName) {
        JsonArray commandList;
        try {
            commandList = config.get("chatCommands").asArray();
        } catch (NullPointerException e) {
            return;
        }
        for(int i = 0; i < commandList.size(); i++) {
            JsonObject command = commandList.get(i).asObject();
            if (command.get("command").asString().trim().equalsIgnoreCase(commandName.trim())) {
                commandList.remove(i);
                config.set("chatCommands", commandList);
                saveToFile();
                return;
            }
        }
    }
    /**
     * The stored name is trimmed before the case-insensitive comparison, but commandName is used
     * as given. Returns null when no list exists or nothing matches.
     */
    public Command getChatCommand(String commandName) {
        JsonArray commands;
        try {
            commands = config.get("chatCommands").asArray();
        } catch (NullPointerException e) {
            return null;
        }
        for (JsonValue command: commands) {
            if (((JsonObject) command).get("command").asString().trim().equalsIgnoreCase(commandName)) {
                return new Command((JsonObject) command);
            }
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when no commands are saved.
     */
    public ArrayList<Command> getChatCommands() {
        JsonArray commands;
        ArrayList<Command> commandList = new ArrayList<>();
        try {
            commands = config.get("chatCommands").asArray();
            for(JsonValue command : commands) {
                commandList.add(new Command(command.asObject()));
            }
        } catch (NullPointerException ignored) {
            // do nothing. no saved commands
        }
        return commandList;
    }

    /**
     * Upsert keyed by command name, compared case-insensitively without trimming. Every matching
     * entry is replaced with the new raw data, and the command is appended only when none matched.
     */
    public void saveChatCommand(Command newCommand) {
        JsonArray commands;
        try {
            commands = config.get("chatCommands").asArray();
        } catch (NullPointerException e) {
            commands = new JsonArray();
        }
        boolean found = false;
        for(int i = 0; i < commands.size(); i++) {
            JsonObject command = commands.get(i).asObject();
            if (command.get("command").asString().equalsIgnoreCase(newCommand.getCommandName())) {
                found = true;
                commands.set(i, newCommand.getRawData());
            }
        }
        if (!found) {
            commands.add(newCommand.getRawData());
        }
        config.set("chatCommands", commands);
        saveToFile();
    }

    /**
     * Stores the raw data of the given object under "announceMods", replacing whatever was there.
     */
    public void saveAnnounceMods(AnnounceSpecial announceSpecial) {
        config.set("announceMods", announceSpecial.getRawData());
        saveToFile();
    }

    /**
     * Each announce getter fixes its own AnnounceSpecial type (MOD, SUB or VIP). It uses the
     * type-only constructor when its member is absent.
     */
    public AnnounceSpecial getAnnounceMods() {
        try {
            return new AnnounceSpecial(AnnounceSpecial.Type.MOD, config.get("announceMods").asObject());
        } catch (NullPointerException e) {
            return new AnnounceSpecial(AnnounceSpecial.Type.MOD);
        }
    }

    public void saveAnnounceSubs(AnnounceSpecial announceSpecial) {
        config.set("announceSubs", announceSpecial.getRawData());
        saveToFile();
    }

    public AnnounceSpecial getAnnounceSubs() {
        try {
            return new AnnounceSpecial(AnnounceSpecial.Type.SUB, config.get("announceSubs").asObject());
        } catch (NullPointerException e) {
            return new AnnounceSpecial(AnnounceSpecial.Type.SUB);
        }
    }

    public void saveAnnounceVips(AnnounceSpecial announceSpecial) {
        config.set("announceVips", announceSpecial.getRawData());
        saveToFile();
    }

    public AnnounceSpecial getAnnounceVips() {
        try {
            return new AnnounceSpecial(AnnounceSpecial.Type.VIP, config.get("announceVips").asObject());
        } catch (NullPointerException e) {
            return new AnnounceSpecial(AnnounceSpecial.Type.VIP);
        }
    }

    public void setPlaySoundOnChat(PlaySoundOnChat playSoundOnChat) {
        config.set("playSoundOnChat", playSoundOnChat.getJson());
        saveToFile();
    }

    /**
     * Missing data falls back to the constructor without JSON; both forms receive this Config.
     */
    public PlaySoundOnChat getPlaySoundOnChat() {
        try {
            return new PlaySoundOnChat(this, config.get("playSoundOnChat").asObject());
        } catch (NullPointerException e) {
            return new PlaySoundOnChat(this);
        }
    }

    /**
     * Hidden users are stored as objects of the form {"user": name}; this unwraps them into plain
     * names in stored order.
     */
    public ArrayList<String> getHiddenChatUsers() {
        ArrayList<String> users = new ArrayList<>();
        try {
            JsonArray hiddenChatUsers = config.get("hiddenChatUsers").asArray();
            for (JsonValue user : hiddenChatUsers) {
                users.add(user.asObject().get("user").asString());
            }
        } catch (NullPointerException e) {
            // do nothing
        }
        return users;
    }

    /**
     * Holds the message of the most recent failed add or remove. Successful calls leave it
     * unchanged, so read it only right after a false return.
     */
    private String hiddenUserError = "";
    public String lastHiddenUserError() {
        return hiddenUserError;
    }

    /**
     * Rejects a name that is already present, compared case-insensitively, and returns false with
     * the error set; otherwise it appends and saves. A missing array is created holding just this
     * user.
     */
    public boolean addHiddenChatUser(String userName) {
        JsonArray hiddenChatUsers;
        try {
            hiddenChatUsers = config.get("hiddenChatUsers").asArray();
            for (JsonValue user : hiddenChatUsers) {
                if (user.asObject().get("user").asString().equalsIgnoreCase(userName)) {
                    hiddenUserError = "User already exists";
                    return false;
                }
            }
            hiddenChatUsers.add(new JsonObject().add("user", userName));
        } catch (NullPointerException e) {
            hiddenChatUsers = new JsonArray();
            hiddenChatUsers.add(new JsonObject().add("user", userName));
        }
        config.set("hiddenChatUsers", hiddenChatUsers);
        saveToFile();
        return  true;
    }

    /**
     * Removes only the first case-insensitive match. A missing array and an absent name both
     * return false with "User not found." and skip the write.
     */
    public boolean removeHiddenChatUser(String userName) {
        JsonArray hiddenChatUsers;
        try {
            boolean found = false;
            hiddenChatUsers = config.get("hiddenChatUsers").asArray();
            for (int i = 0; i < hiddenChatUsers.size(); i++) {
                if (hiddenChatUsers.get(i).asObject().get("user").asString().equalsIgnoreCase(userName)) {
                    hiddenChatUsers.remove(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                hiddenUserError = "User not found.";
                return false;
            }
        } catch (NullPointerException e) {
            hiddenUserError = "User not found.";
            return false;
        }
        config.set("hiddenChatUsers", hiddenChatUsers);
        saveToFile();
        return true;
    }

    public void saveEightBallData(EightBallData ebd) {
        config.set("eightBallData", ebd.getJson());
        saveToFile();
    }

    /**
     * The no-argument constructor supplies the default when nothing is stored.
     */
    public EightBallData getEightBallData() {
        try {
            return new EightBallData(config.get("eightBallData").asObject());
        } catch (NullPointerException e) {
            return new EightBallData();
        }
    }

    /**
     * Passes null, not an empty object, to QuoteData when "quoteData" is missing.
     */
    public QuoteData getQuoteData() {
        try {
            return new QuoteData(config.get("quoteData").asObject());
        } catch (NullPointerException e) {
            return new QuoteData(null);
        }
    }

    public void saveQuoteData(QuoteData quoteData) {
        config.set("quoteData", quoteData.getJson());
        saveToFile();
    }

    /**
     * When "quoteData" exists, it is edited in place inside the tree, so only its quotes member
     * changes. When it is missing, a new object is attached first so the set below lands in the
     * saved tree.
     */
    public void updateQuotes(JsonArray updatedList) {
        JsonObject quoteData;
        try {
            quoteData = config.get("quoteData").asObject();
        } catch (NullPointerException e) {
            quoteData = new JsonObject();
            // Without attaching it here, the new object would never reach config and the quotes
            // would not be written.
            config.set("quoteData", quoteData);
        }

        quoteData.set("quotes", updatedList);
        saveToFile();
    }

    /**
     * Returns the stored quotes array, or a new empty array when either level is missing.
     */
    public JsonArray getQuotesRefresh() {
        try {
            return config.get("quoteData").asObject().get("quotes").asArray();
        } catch (NullPointerException e) {
            return new JsonArray();
        }
    }

    public void saveFollowageCommand(FollowageData followageData) {
        config.set("followage", followageData.toJson());
        saveToFile();
    }

    /**
     * A missing "followage" member gives FollowageData an empty object rather than null.
     */
    public FollowageData getFollowageCommand() {
        try {
            return new FollowageData(config.get("followage").asObject());
        } catch (NullPointerException e) {
            return new FollowageData(new JsonObject());
        }
    }

    /**
     * Looks up a reward by exact, case-sensitive id. Returns null when the list is missing or no
     * id matches.
     */
    public CustomRewards getReward(String id) {
        try {
            JsonArray rewards = config.get("rewards").asArray();
            for (JsonValue reward : rewards) {
                if (reward.asObject().get("id").asString().equals(id)) {
                    return new CustomRewards(reward.asObject());
                }
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Upsert keyed by id: every matching entry is replaced, otherwise the reward is appended. A
     * missing list is created holding just this reward.
     */
    public void saveReward(CustomRewards reward) {
        JsonArray rewards;
        try {
            rewards = config.get("rewards").asArray();
            boolean found = false;
            for (int i = 0; i < rewards.size(); i++) {
                if (reward.getId().equals(rewards.get(i).asObject().get("id").asString())) {
                    found = true;
                    rewards.set(i, reward.getRawData());
                }
            }
            if (!found) {
                rewards.add(reward.getRawData());
            }
        } catch (NullPointerException e) {
            rewards = new JsonArray();
            rewards.add(reward.getRawData());
        }
        config.set("rewards", rewards);
        saveToFile();
    }

    /**
     * Removes entries whose id equals the reward's id. It returns without saving when no list
     * exists, but it saves even when nothing matched.
     */
    public void deleteReward(CustomRewards reward) {
        JsonArray rewards;
        try {
            rewards = config.get("rewards").asArray();
            for (int i = 0; i < rewards.size(); i++) {
                if (reward.getId().equals(rewards.get(i).asObject().get("id").asString())) {
                    rewards.remove(i);
                }
            }
        } catch (NullPointerException e) {
            return;
        }
        config.set("rewards", rewards);
        saveToFile();
    }

    /**
     * Replaces the first entry whose trimmed stored name matches the timed command's name
     * case-insensitively, then returns. Otherwise it falls through to the append, which also
     * covers a missing list.
     */
    public void addTimedCommand(TimedCommand timedCommand) {
        JsonArray commands;
        try {
            commands = config.get("timedCommands").asArray();
            for(int i = 0; i < commands.size(); i++) {
                JsonObject current = commands.get(i).asObject();
                if (current.get("name").asString().trim().equalsIgnoreCase(timedCommand.getName())) {
                    commands.set(i, timedCommand.getRawData());
                    config.set("timedCommands", commands);
                    saveToFile();
                    return;
                }
            }
        } catch (NullPointerException e) {
            commands = new JsonArray();
        }
        commands.add(timedCommand.getRawData());
        config.set("timedCommands", commands);
        saveToFile();
    }

    /**
     * Returns an empty list when no timed commands are stored.
     */
    public List<TimedCommand> getTimedCommands() {
        List<TimedCommand> timedCommands = new ArrayList<>();
        try {
            JsonArray commands = config.get("timedCommands").asArray();
            for (JsonValue command : commands) {
                timedCommands.add(new TimedCommand(command.asObject()));
            }
        } catch (NullPointerException e) {
            // do nothing. nothing to add
        }
        return timedCommands;
    }

    /**
     * Matches the same way as addTimedCommand: the stored name is trimmed and the argument is used
     * as given. Returns null when nothing matches.
     */
    public TimedCommand getTimedCommand(String commandName) {
        try {
            JsonArray commands = config.get("timedCommands").asArray();
            for (JsonValue command : commands) {
                if (command.asObject().get("name").asString().trim().equalsIgnoreCase(commandName)) {
                    return new TimedCommand(command.asObject());
                }
            }
        } catch (NullPointerException e) {
            // do nothing
        }
        return null;
    }

    /**
     * Trims both names, removes the first match and saves. A missing list or no match leaves the
     * file untouched.
     */
    public void deleteTimedCommand(TimedCommand timedCommand) {
        try {
            JsonArray tCommand = config.get("timedCommands").asArray();
            for (int i = 0; i < tCommand.size(); i++) {
                if (tCommand.get(i).asObject().get("name").asString().trim().equalsIgnoreCase(timedCommand.getName().trim())) {
                    tCommand.remove(i);
                    config.set("timedCommands", tCommand);
                    saveToFile();
                    return;
                }
            }
        } catch (NullPointerException ignored) {
            // do nothing
        }
    }

    /**
     * A blank or whitespace-only name counts as no sound, and so does an absent member.
     */
    public boolean hasDefaultBitSound() {
        String filename = config.getString("defaultBitSound", "");
        return !filename.trim().isEmpty();
    }

    /**
     * Prints the sound name to standard output before storing it.
     */
    public void setDefaultBitSound(String sound) {
        System.out.println("Saving sound: " + sound);
        config.set("defaultBitSound", sound);
        saveToFile();
    }

    /**
     * Returns an empty string when no default sound is stored.
     */
    public String getDefaultBitSound() {
        try {
            return config.get("defaultBitSound").asString();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * Each array element becomes one BitReward; an absent list gives an empty result.
     */
    public ArrayList<BitReward> getBitRewards() {
        ArrayList<BitReward> bitRewards = new ArrayList<>();
        try {
            JsonArray br = config.get("bitRewards").asArray();
            for(JsonValue bitReward : br) {
                bitRewards.add(new BitReward(bitReward.asObject()));
            }
        } catch (NullPointerException e) {
            // do nothing
        }
        return bitRewards;
    }

    /**
     * Upsert keyed by id, storing the getRawReward output. It replaces matching entries, otherwise
     * appends, and creates the list if it is missing.
     */
    public void saveBitReward(BitReward bitReward) {
        JsonArray bitRewards;
        try {
            bitRewards = config.get("bitRewards").asArray();
            boolean found = false;
            for (int i = 0; i < bitRewards.size(); i++) {
                if (bitReward.getId().equals(bitRewards.get(i).asObject().get("id").asString())) {
                    found = true;
                    bitRewards.set(i, bitReward.getRawReward());
                }
            }
            if (!found) {
                bitRewards.add(bitReward.getRawReward());
            }
        } catch (NullPointerException e) {
            bitRewards = new JsonArray();
            bitRewards.add(bitReward.getRawReward());
        }
        config.set("bitRewards", bitRewards);
        saveToFile();
    }

    /**
     * Removes entries with the same id. It returns without saving when no list exists, but saves
     * even when nothing matched.
     */
    public void deleteBitReward(BitReward bitReward) {
        JsonArray bitRewards;
        try {
            bitRewards = config.get("bitRewards").asArray();
            for (int i = 0; i < bitRewards.size(); i++) {
                if (bitReward.getId().equals(bitRewards.get(i).asObject().get("id").asString())) {
                    bitRewards.remove(i);
                }
            }
        } catch (NullPointerException e) {
            return;
        }
        config.set("bitRewards", bitRewards);
        saveToFile();
    }

    /**
     * Shares the "messagePurge" object with the kept-message count, so the existing object is
     * updated rather than replaced.
     */
    public void setUseMessagePurge(boolean enabled) {
        JsonObject messagePurge;
        try {
            messagePurge = config.get("messagePurge").asObject();
        } catch (NullPointerException ignored) {
            messagePurge = new JsonObject();
        }
        messagePurge.set("useMessagePurge", enabled);
        config.set("messagePurge", messagePurge);
        saveToFile();
    }

    /**
     * Disabled by default, whether the object or just the flag is missing.
     */
    public boolean usingMessagePurge() {
        JsonObject messagePurge;
        try {
            messagePurge = config.get("messagePurge").asObject();
        } catch (NullPointerException ignored) {
            messagePurge = new JsonObject();
        }
        return messagePurge.getBoolean("useMessagePurge", false);
    }

    /**
     * Updates only "messagesKept", leaving the enable flag in the shared object intact.
     */
    public void setMessagePurgeCount(int count) {
        JsonObject messagePurge;
        try {
            messagePurge = config.get("messagePurge").asObject();
        } catch (NullPointerException ignored) {
            messagePurge = new JsonObject();
        }
        messagePurge.set("messagesKept", count);
        config.set("messagePurge", messagePurge);
        saveToFile();
    }

    /**
     * Defaults to 60 kept messages.
     */
    public int getMessagePurgeCount() {
        JsonObject messagePurge;
        try {
            messagePurge = config.get("messagePurge").asObject();
        } catch (NullPointerException ignored) {
            messagePurge = new JsonObject();
        }
        return messagePurge.getInt("messagesKept", 60);
    }

    /**
     * Reads the "AutoModExceptions" member. Unlike the other getters it catches every Exception,
     * so a member of the wrong type also falls back to the default constructor.
     */
    public AutoBanExceptions getExceptions() {
        try {
            return new AutoBanExceptions(this, config.get("AutoModExceptions").asArray());
        } catch (Exception e) {
            return new AutoBanExceptions(this);
        }
    }

    /**
     * Replaces the whole stored exception array with the one given rather than adding a single
     * entry.
     */
    public void addAutoBanException(JsonArray exceptions) {
        config.set("AutoModExceptions", exceptions);
        saveToFile();
    }
}
