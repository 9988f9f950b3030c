// Stand-in for Google Play Games services' Games API (com.google.android.gms.games, not on Maven Central): the leaderboards only.
// Scores go to the signed-in client, which keeps them; the leaderboard intent is the real action naming the leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {

	public static final class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i("Games", "Score " + score + " submitted to " + leaderboardId);
			client.scores.computeIfAbsent(leaderboardId, id -> new ArrayList<Long>()).add(score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		}
	}
}
