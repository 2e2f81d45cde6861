/*
 * Starts the service only after license handling: a positive count from the runtime-key check
 * marks it licensed, otherwise the machine key's license type is validated; BaseDaemon.start then
 * runs.
 */
package cdata.jdbc.simpledb;

import MisaZo.BaseDaemon;
import MisaZo.LicenseChecker;
import MisaZo.LicenseUtil;

public class simpledb2015Daemon extends BaseDaemon {

  @Override
  public void start(String serviceName) throws Exception {
    int[] n = new int[1];
    LicenseChecker.checkRuntimeKey(14, this.getClass(), (String) null, n);

    String licType = LicenseUtil.LIC_TYPE_OF_LICENSE(LicenseChecker.GetMachineKey());
    if (n[0] > 0) {
      this.licensed = true;
    } else {
      this.validateLicense(licType, "Northwind JDBC Driver For SimpleDB 2015");
    }
      
    super.start(serviceName);
  }
}
