package com.pelnovia.shaping.photo.editor.utils.Filters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Job 6's ground: the keys of a config file become the group's filters, in the parser's order. */
@RunWith(RobolectricTestRunner.class)
public class FilterFromJsonTest {

    static List<String> filterNames(String path) {
        List<String> names = new ArrayList<>();
        for (GPUImageFilter f : new FilterFromJson(RuntimeEnvironment.getApplication(), path).createFiltreFromJson().getFilters())
            names.add(f.getClass().getSimpleName());
        return names;
    }

    @Test
    public void lookupAndBeautyKeysBuildTheirFiltersAndAnEmptyConfigOnlyTheBase() {
        // the lookup image is read from the lookupconfigpath assets; a missing one would drop the rest of the group
        assertEquals(List.of("GPUImageFilter", "GPUImageBrightnessFilter", "GPUImageLookupFilter", "GPUImageBeautyFilter"),
                filterNames("config/02_warm.json"));
        assertEquals(List.of("GPUImageFilter"), filterNames("config/00_none.json"));
    }
}
