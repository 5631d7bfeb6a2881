/*
 * Static helpers that read and write whole local files as text and pretty-print JSON with
 * minimal-json. read loads every byte, decodes it as UTF-8 and returns null on any I/O failure,
 * and readConfig builds on it by removing line breaks. write(JsonValue) pretty-prints and then
 * delegates to write(String), which replaces the file's contents and prints a stack trace instead
 * of throwing. The two formatJson methods give the same pretty-printed form for a parsed value or
 * a raw JSON string.
 */
package com.evlarel.fileUtilities;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.WriterConfig;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

/**
 * Framework for interacting with local files
 * (Files located on the computer)
 */
public class File {
    /**
     * Read a file
     * @param filename location of the file to read
     * @return file converted to a String.
     */
    public static String read(String filename) {
        String data = "";

        try { // Verify the file exists
            // read the file
            byte[] input = Files.readAllBytes(Paths.get(filename));
            // convert the file to a String
            data = new String(input, StandardCharsets.UTF_8);

            return data;
        } catch (NoSuchFileException e){
            // A missing file gives the same null as any other read failure, so callers must check
            // for null before using the text.
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Read a data located in a file
     * @param filename the file to read
     * @return the data in the file with all new lines removed
     */
    public static String readConfig(String filename){
        // Both "\n" and "\r" are stripped, so "a\r\nb" becomes "ab". If read returns null, calling
        // replace throws a NullPointerException.
        return read(filename).replace("\n", "").replace("\r", "");
    }

    /**
     * Write to a JSON file
     * @param filename the file to write to
     * @param data the data to write
     */
    public static void write(String filename, JsonValue data){
        write(filename, data.toString(WriterConfig.PRETTY_PRINT));
    }

    /**
     * Write to a file
     * @param filename fileName of the file
     * @param data the data to write
     */
    public static void write(String filename, String data){
        // FileWriter creates the file or truncates an existing one and encodes in UTF-8, as read
        // assumes; it is closed even when writing fails.
        try (FileWriter output = new FileWriter(filename, StandardCharsets.UTF_8)) {
            output.write(data);
        } catch (IOException e) {
            // The failure is only printed, so a caller cannot tell that nothing was written.
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /* Format a JSON value (JSON object, Array etc)
     * @param data the data to convert
     * @return The converted data
     */
    public static String formatJson(JsonValue data){
        // Produces the same indented text that write(JsonValue) saves to disk.
        return data.toString(WriterConfig.PRETTY_PRINT);
    }

    /**
     * format JSON data into a nice form (Easier to read by humans)
     * @param data the data to format
     * @return the formatted data
     */
    public static String formatJson(String data){ return Json.parse(data).toString(WriterConfig.PRETTY_PRINT); }
}
