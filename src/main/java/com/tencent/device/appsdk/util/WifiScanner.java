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

  public WifiScanner(Context paramContext)
  {
    this.wifiManager = ((WifiManager)paramContext.getSystemService("wifi"));
  }

  // 0 for the 2.4 GHz band, 1 for the 5 GHz band, -1 otherwise.
  private static int getBand(int paramInt) {
    int i = -1;
    // Both bounds are exclusive. For example, 2412 MHz gives 0 and 5180 MHz gives 1.
    if ((paramInt > 2400) && (paramInt < 2500))
      i = 0;
    else if ((paramInt > 4900) && (paramInt < 5900)) {
      i = 1;
    }

    return i;
  }

  public void scan()
  {
    if (this.wifiManager != null)
    {
      // startScan only starts a scan. The results read next may come from an earlier finished
      // scan.
      this.wifiManager.startScan();
      this.scanResults = this.wifiManager.getScanResults();
    }
  }

  /**
   * True when an access point named paramString1 (any case) is on 2.4 GHz. BSSID must also match
   * only when several share the name.
   */
  public boolean hasMatchingAp(String paramString1, String paramString2)
  {
    scan();

    if (this.scanResults.size() <= 0) return false;

    ArrayList localArrayList = new ArrayList();
    Iterator localIterator;
    Object localObject1;
    for (localIterator = this.scanResults.iterator(); localIterator.hasNext(); ) {
      localObject1 = (ScanResult)localIterator.next();
      if ((localObject1 == null) || (!((ScanResult)localObject1).SSID.equalsIgnoreCase(paramString1)))
        continue;
      localArrayList.add(localObject1);
    }

    if (localArrayList.size() <= 0) {
      return false;
    }

    // With one match, the BSSID is not compared.
    if (localArrayList.size() == 1) {
      if (getBand(((ScanResult)localArrayList.get(0)).frequency) == 0)
        return true;
    }
    else for (localIterator = localArrayList.iterator(); localIterator.hasNext(); ) {
        localObject1 = (ScanResult)localIterator.next();
        if ((localObject1 == null) || (!((ScanResult)localObject1).SSID.equalsIgnoreCase(paramString1)) || (!((ScanResult)localObject1).BSSID.equalsIgnoreCase(paramString2)) || (getBand(((ScanResult)localObject1).frequency) != 0))
          continue;
        return true;
      }
    return false;
  }
}
