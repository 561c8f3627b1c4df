/*
 * Only builds command strings and runs nothing. The 7z and zip variants return the same string,
 * since the type argument alone picks the format.
 */
package com.syvelix.archivertool.command;

/**
 * 7-Zip command lines. Paths are wrapped in double quotes so that names with spaces stay one
 * argument; P7ZipApi splits the line back the same way.
 */
public class COM_BLFOUR_Command {

    /**
     * Extracts with full paths into outPath, overwriting without asking.
     */
    public static String getExtractCmd(String archivePath, String outPath) {
        // For example, ("/s/a b.zip", "/s/out") gives 7z x "/s/a b.zip" "-o/s/out" -aoa -y, with
        // the -o switch quoted together with its path.
        return "7z x \"" + archivePath + "\" \"-o" + outPath + "\" -aoa -y";
    }

    public static String getCompressCmd_7z(String filePath, String outPath, String type) {
        return getCompressCmd(filePath, outPath, type);
    }

    public static String getCompressCmd_Zip(String filePath, String outPath, String type) {
        return getCompressCmd(filePath, outPath, type);
    }

    private static String getCompressCmd(String filePath, String outPath, String type) {
        // The archive path comes before the input. For example, ("/s/Docs", "/s/Pack.zip", "zip")
        // gives 7z a -tzip "/s/Pack.zip" "/s/Docs" -y.
        return "7z a -t" + type + " \"" + outPath + "\" \"" + filePath + "\" -y";
    }
}
