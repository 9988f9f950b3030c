// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api, not on Maven Central):
// the signed-in player's connection; with no Play Games server here it keeps the submitted scores per leaderboard id.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleApiClient {

	public final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();
}
