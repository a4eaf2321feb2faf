package com.letv.shared.widget;

/** A LeUI view that the user checks and unchecks (LeRadioButton). */
public interface LeCheckable {
}
