package unnamed;

import com.quanodor.vasya.R;

import java.util.Arrays;
import java.util.List;

public class ItemLoader {

    /** The four backgrounds the wall game's falling phrase takes in turn. */
    public static List<Integer> getBackgroundIds() {
        return Arrays.asList(R.drawable.wall_target_0, R.drawable.wall_target_1,
                R.drawable.wall_target_2, R.drawable.wall_target_3);
    }
}
