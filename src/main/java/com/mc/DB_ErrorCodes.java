package com.mc;

import com.mc.common.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class DB_ErrorCodes {

  public void openFile() {
    File file = new File("C:\\Harmony\\errorcodes.txt");
  }

  /**
   * Reads every line of errorcodes.txt from the same absolute path the writer uses. On any
   * failure the error is logged and the lines read so far are returned, so a
   * missing file gives an empty list.
   */
  static public ArrayList readErrorCodes() {
    ArrayList<String> aList = new ArrayList();
    try {
      FileReader fr = new FileReader("C:\\Harmony\\errorcodes.txt");
      BufferedReader bfr = new BufferedReader(fr);
      String line = null;
      while ((line = bfr.readLine()) != null) {
        aList.add(line);
      }
    } catch (Exception e) {
      Log.error("ReadErrorCode: " + e);
    }
    return aList;
  }

  public static void openNewFile() {
    try {
      FileWriter fw = new FileWriter("C:\\Harmony\\errorcodes.txt");
    } catch (Exception e) {
      Log.error("writeErrrCode " + e);
    }
  }

  static public void writeErrorCode(String error) {
    try {
      File file = new File("C:\\Harmony\\errorcodes.txt");
      // Opens in append mode, so each call adds one line after the existing codes.
      FileWriter fw = new FileWriter(file, true);
      BufferedWriter bfw = new BufferedWriter(fw);
      bfw.write(error);
      bfw.newLine();
      // Close flushes the buffered line; without it nothing reaches the file.
      bfw.close();
    } catch (Exception e) {
      Log.error("writeErrrCode " + e);
    }
  }
}
