/*
 * Supplies the pages of a tabbed pager: positions 0 to 4 map in fixed order to the counter,
 * ingredient, product, maintenance and withdrawal fragments. Every fragment created gets the same
 * Bundle as its arguments. The page count comes from the constructor, so the caller's tab count
 * should not exceed five, since only positions 0 to 4 produce a fragment.
 */
package ro.talsavia.coffeerepo.adapters;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ro.talsavia.coffeerepo.fragments.TabFragmentContoare;
import ro.talsavia.coffeerepo.fragments.TabFragmentIngrediente;
import ro.talsavia.coffeerepo.fragments.TabFragmentMentenante;
import ro.talsavia.coffeerepo.fragments.TabFragmentProduse;
import ro.talsavia.coffeerepo.fragments.TabFragmentRetrageri;

public class PagerInregistrariAdapter extends FragmentStatePagerAdapter {

    /**
     * Returned unchanged by getCount; it decides how many positions the pager asks for.
     */
    int numOfTabs;
    /**
     * One Bundle instance shared as arguments by all five tab fragments.
     */
    private Bundle fragmentBundle;

    public PagerInregistrariAdapter(FragmentManager fm, int numOfTabs, Bundle fragmentBundle) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.fragmentBundle = fragmentBundle;
        Log.d("pgAdapter","in pager adapter constructor");
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, with the shared Bundle attached before it is
        // returned.
        switch (position) {

            case 0:
                TabFragmentContoare tabContoare = new TabFragmentContoare();
                tabContoare.setArguments(fragmentBundle);
                return tabContoare;

            case 1:
                TabFragmentIngrediente tabIngrediente = new TabFragmentIngrediente();
                tabIngrediente.setArguments(fragmentBundle);
                return tabIngrediente;

            case 2:
                TabFragmentProduse tabProduse = new TabFragmentProduse();
                tabProduse.setArguments(fragmentBundle);
                return tabProduse;

            case 3:
                TabFragmentMentenante tabMentenante = new TabFragmentMentenante();
                tabMentenante.setArguments(fragmentBundle);
                return tabMentenante;

            case 4:
                TabFragmentRetrageri tabRetrageri = new TabFragmentRetrageri();
                tabRetrageri.setArguments(fragmentBundle);
                return tabRetrageri;

            // Any position outside 0 to 4 gets null instead of a fragment.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
