package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Programs of a category (or the one program of an item code), each as a CategoryProgram. The
 * JSON key is "items".
 */
public class CategroyProgramList {
    public List<CategoryProgram> items = new ArrayList<>();
}
