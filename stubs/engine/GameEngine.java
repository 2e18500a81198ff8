// Stand-in for the game engine that runs the game's scripts: it logs each statement and keeps it.
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameEngine {
	public static final List<String> statements = new ArrayList<String>();

	public static void run(String statement) {
		Log.d("GameEngine", statement);
		statements.add(statement);
	}
}
