/*
 * A subclass names its view model and binding as type arguments. onCreateView reads them back by
 * reflection, then onViewCreated runs the subclass hooks once both fields are set.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * Inflates getLayoutId(), binds it with B.bind(view), gets VM for this fragment, then calls
 * initViews() and initData().
 */
abstract class BaseFragment<VM : ViewModel, B : Any> : Fragment() {

    lateinit var binding: B
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        // types[0] is VM and types[1] is B. This holds only when the concrete fragment extends
        // BaseFragment directly with real classes.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        viewModel = ViewModelProvider(this).get(types[0] as Class<VM>)
        // B needs a static bind(View), which is why the binding classes mark theirs @JvmStatic;
        // invoke with a null receiver only works on a static method.
        binding = (types[1] as Class<*>).getMethod("bind", View::class.java).invoke(null, view) as B
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }
}
