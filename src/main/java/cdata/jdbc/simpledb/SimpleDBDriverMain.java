/*
 * Command-line entry point that parses the arguments and then handles at most one of three
 * options: printing the node id, printing version text, or running the interactive license
 * installer on standard input. With none of them it runs the daemon. Any exception prints "Error:"
 * with its message and exits with status -1.
 */
package cdata.jdbc.simpledb;

import MisaZo.CommandOptions;
import MisaZo.DaemonRunner;
import MisaZo.LicenseChecker;

import java.io.InputStreamReader;

public class SimpleDBDriverMain {
  public static void main(String args[]) {
    try {
      CommandOptions options = DaemonRunner.parseArgs(args);
      // Options are checked in this order, so when several are given only the first match runs and
      // returns.
      if (options.hasOption(DaemonRunner.OPT_GET_NODE_ID)) { 
        System.out.println(LicenseChecker.LIC_GETNODEID()); 
        return; 
      } else if (options.hasOption(DaemonRunner.OPT_VERSION)) { 
        System.out.println("\r\nNorthwind JDBC Driver for SimpleDB 2015 (Build: 15.0.5816.0)\r\nCopyright (c) 2015 Northwind Labs - All rights reserved."); 
        return; 
      } else if (options.hasOption(DaemonRunner.OPT_INSTALL)) {
        simpledb2015LicenseInstaller installer = new simpledb2015LicenseInstaller();
        installer.setResponseReader(new InputStreamReader(System.in));
        installer.install();
        return;
      }
      DaemonRunner.run(new simpledb2015Daemon(), options, "Northwind JDBC Driver For SimpleDB 2015");
    } catch (Exception e) {
      System.out.println("Error: " + e.getMessage());
      System.exit(-1);
    }
  }
}
