package ro.talsavia.coffeerepo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import ro.talsavia.coffeerepo.activities.MainActivity;

public class MainActivityTest extends AppTestBase {

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(MainApplication.getContext(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheMachinesWithTheirLocationsAndTheMenu() {
        seed("1", "2");
        MainActivity activity = launch();

        ListView list = activity.findViewById(R.id.listAparateLocatii);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        TextView id = list.getChildAt(0).findViewById(R.id.tvIdAparatIndividual);
        TextView locatia = list.getChildAt(0).findViewById(R.id.tvLocatiaIndividuala);
        assertEquals("101", id.getText().toString());
        assertEquals("Cluj-Napoca, Hol principal", locatia.getText().toString());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(7, menu.size());
    }
}
