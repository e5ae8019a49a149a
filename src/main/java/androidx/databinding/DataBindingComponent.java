package androidx.databinding;

/** Written by the data binding compiler for an app; this app binds no adapters through it. */
public interface DataBindingComponent {
}
