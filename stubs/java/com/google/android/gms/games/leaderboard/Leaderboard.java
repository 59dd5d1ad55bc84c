// Stand-in for Google Play games services' Leaderboard.
package com.google.android.gms.games.leaderboard;

public class Leaderboard
{
}
