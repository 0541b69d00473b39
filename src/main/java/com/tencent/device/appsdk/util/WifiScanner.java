/*
 * Checks whether an access point with a given name is visible on the 2.4 GHz band, using the
 * results the WifiManager holds. Each hasMatchingAp call rescans first, then narrows the results
 * by SSID and, when several share it, by BSSID.
 */
package com.tencent.device.appsdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiScanner
{
  private List scanResults;
  private ArrayList resultBuffer = new ArrayList();
  private ArrayList scratchList = new ArrayList();
  private WifiManager wifiManager;

  public WifiScanner(Context context)
  {
    this.wifiManager = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
  }

  // 0 for the 2.4 GHz band, 1 for the 5 GHz band, -1 otherwise.
  private static int getBand(int frequency) {
    int band = -1;
    // The bounds are exclusive: 2437 MHz gives 0, 5180 gives 1, and 4900 or 5900 give -1.
    if ((frequency > 2400) && (frequency < 2500))
      band = 0;
    else if ((frequency > 4900) && (frequency < 5900)) {
      band = 1;
    }

    return band;
  }

  public void scan()
  {
    if (this.wifiManager != null)
    {
      // startScan only requests a scan, and getScanResults returns whatever list is available now,
      // which may come from an earlier scan.
      this.wifiManager.startScan();
      this.scanResults = this.wifiManager.getScanResults();
    }
  }

  /**
   * True when an access point named ssid (any case) is on 2.4 GHz. BSSID must also match only
   * when several share the name.
   */
  public boolean hasMatchingAp(String ssid, String bssid)
  {
    scan();

    if (this.scanResults.size() <= 0) return false;

    ArrayList matches = new ArrayList();
    Iterator iterator;
    ScanResult scanResult;
    for (iterator = this.scanResults.iterator(); iterator.hasNext(); ) {
      scanResult = (ScanResult)iterator.next();
      if ((scanResult == null) || (!scanResult.SSID.equalsIgnoreCase(ssid)))
        continue;
      matches.add(scanResult);
    }

    if (matches.size() <= 0) {
      return false;
    }

    // With one "Home" at 5180 MHz the result is false even if bssid names it; with "Home" at 2437
    // and 5180 and bssid naming the 2437 one, the loop below returns true.
    if (matches.size() == 1) {
      if (getBand(((ScanResult)matches.get(0)).frequency) == 0)
        return true;
    }
    else for (iterator = matches.iterator(); iterator.hasNext(); ) {
        scanResult = (ScanResult)iterator.next();
        // BSSIDs are compared ignoring case, so lower-case and upper-case forms of the same
        // address match.
        if ((scanResult == null) || (!scanResult.SSID.equalsIgnoreCase(ssid)) || (!scanResult.BSSID.equalsIgnoreCase(bssid)) || (getBand(scanResult.frequency) != 0))
          continue;
        return true;
      }
    return false;
  }
}
