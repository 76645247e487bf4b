/*
 * Builds the app's browsing screens with Jetpack Compose: a two-column home grid, a searchable
 * list of stores, a searchable list of vendors, and a search grid that merges two product lists.
 * Each screen reads data from a UiState snapshot and asks AppViewModel for filtered product lists.
 * User actions go back to the view model through setStore and setQuery, and navigation goes back
 * to the caller through the on… lambdas. HomeScreen remembers one value, the link text, and passes
 * it with its other arguments to HomeScreenGridContent. The stores and vendors screens keep their
 * query locally and filter on every recomposition. The search query lives in UiState.
 */
package com.ralrorix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import com.ralrorix.app.AppViewModel
import com.ralrorix.app.data.Vendor
import com.ralrorix.app.ui.SectionHeader
import com.ralrorix.app.UiState
import com.ralrorix.app.data.Product
import com.ralrorix.app.data.StoreCatalog
import com.ralrorix.app.ui.AppTextField
import com.ralrorix.app.ui.EmptyBox
import com.ralrorix.app.ui.fieldColors
import com.ralrorix.app.ui.theme.accent
import com.ralrorix.app.ui.theme.appBg
import com.ralrorix.app.ui.theme.brand
import com.ralrorix.app.ui.theme.muted

/**
 * Lays out the home page as a two-column lazy grid on the app background, with 16dp padding and
 * 12dp gaps in both directions.
 */
@Composable
fun HomeScreen(
    state: UiState,
    model: AppViewModel,
    onOpenProduct: (Product) -> Unit,
    onOpenVendor: (String) -> Unit,
    onOpenStoreSite: (String) -> Unit,
    onLogin: () -> Unit,
    onSearch: () -> Unit,
    onStores: () -> Unit,
    onVendors: () -> Unit,
) {
    // Remembered so that link text typed into the link card survives recomposition; it starts as
    // an empty string.
    val linkText = remember { mutableStateOf<String?>("") }
    // Read from the view model on every recomposition, so the vendor section always reflects the
    // current filters.
    val vendorItems = model.filteredVendorProducts()
    // The final lambda turns the non-null onOpenStoreSite into a nullable handler that does
    // nothing when it receives null.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().background(appBg),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        content = HomeScreenGridContent(state.vendors, vendorItems, onVendors, onStores, state, onLogin, model, onOpenProduct, linkText, onOpenVendor, onSearch, { it?.let(onOpenStoreSite) }),
    )
}

/**
 * The home grid: hero header, link import, store chips, filters, catalog, vendors and their products.
 */
@Suppress("UNCHECKED_CAST")
internal fun LazyGridScope.homeScreenItems(
    vendors: List<Vendor>,
    vendorProducts: List<Product>,
    onVendors: () -> Unit,
    onStores: () -> Unit,
    state: UiState,
    onLogin: () -> Unit,
    vm: AppViewModel,
    onOpenProduct: (Product) -> Unit,
    linkText: MutableState<String?>,
    onOpenVendor: (String) -> Unit,
    onSearch: () -> Unit,
    onOpenStoreSite: (String?) -> Unit,
) {
    // The catalog comes from the view model here, whereas vendor products are passed in by the
    // caller.
    val catalog = vm.filteredCatalog()
    // Only this trimmed list feeds the vendor product cells; with 55 vendor products, 40 cells are
    // built.
    val shown = vendorProducts.take(40)
    // maxLineSpan is the grid's column count, which is 2 for the fixed grid in HomeScreen, so
    // every row using this span takes a full line.
    val full: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
    item(span = full) { HomeHeaderItem(onSearch, onStores) }
    // The card gets the stored text as non-null via orEmpty. Its setter writes back into the
    // shared MutableState, so edits persist in HomeScreen's remembered value.
    linkCardItem(state, linkText.value.orEmpty(), { linkText.value = it }, onLogin, onOpenProduct, vm)
    // HomeStoreChipsItem returns a composable lambda, which is invoked at once with the item
    // scope.
    item(span = full) { HomeStoreChipsItem(state, vm, onOpenStoreSite)(this) }
    item(span = full) { HomeFiltersItem(state, catalog, vm)(this) }
    // The catalog header is emitted even when the catalog is empty, and the empty placeholder
    // follows it.
    item(span = full, content = homeCatalogHeader)
    // An empty catalog yields one full-width placeholder. Otherwise each product takes one cell,
    // two per row, with the default span because span is null. Keys come from each product's key
    // and must be unique across both product sections, since they share one lazy grid.
    if (catalog.isEmpty()) item(span = full, content = EmptyProductsItem(state) as @Composable LazyGridItemScope.() -> Unit)
    else items(catalog.size, HomeScreenCatalogItemKey({ it.key }, catalog), null, HomeScreenCatalogItemContentType(HomeScreenNoContentType, catalog),
        HomeScreenCatalogProductItem(catalog, state, vm, onOpenProduct) as @Composable LazyGridItemScope.(Int) -> Unit)
    // The vendors row is omitted entirely when the state holds no vendors.
    if (vendors.isNotEmpty()) item(span = full, content = VendorsItem(state, vm, onVendors, onOpenVendor) as @Composable LazyGridItemScope.() -> Unit)
    // The vendor products header receives the full list, not the 40-item slice.
    item(span = full, content = VendorProductsItem(vendorProducts) as @Composable LazyGridItemScope.() -> Unit)
    // Home shows at most the first 40 vendor products
    if (shown.isEmpty()) item(span = full, content = homeNoVendorProducts)
    else items(shown.size, HomeScreenVendorProductItemKey({ it.key }, shown), null, HomeScreenVendorProductItemContentType(HomeScreenNoContentType, shown),
        HomeScreenVendorProductItem(shown, state, vm, onOpenProduct) as @Composable LazyGridItemScope.(Int) -> Unit)
    // The footer is always the last row of the grid, whatever the lists contain.
    item(span = full, content = homeFooter)
}

// Shared bodies of the lambdas in ComposableSingletonsHomeScreens
@Composable internal fun HomeSearchButtonLabel() = Text("ابحث عن منتج", fontWeight = FontWeight.Bold)
/**
 * These small composables hold the fixed Arabic labels, icon and spinner used by the home grid
 * items.
 */
@Composable internal fun HomeSearchIcon() = Icon(Icons.Default.Search, null, tint = accent)
@Composable internal fun HomeStoresButtonLabel() = Text("عرض المتاجر", fontWeight = FontWeight.Bold)
@Composable internal fun HomeSearchPlaceholder() = Text("ابحث عن منتج أو متجر...")
@Composable internal fun HomeCatalogHeader() = SectionHeader("الكتالوج", "منتجات مختارة لك", "")
@Composable internal fun HomeNoVendorProducts() = EmptyBox("لا توجد منتجات للموردين", "عد لاحقاً أو تصفّح مورداً آخر.")
@Composable internal fun HomeFooter() = Text("الوسيط — نجمع مشترياتك في سلة واحدة", color = muted, fontSize = 12.sp)
@Composable internal fun HomeLoginButtonLabel() = Text("تسجيل الدخول", fontWeight = FontWeight.ExtraBold)
@Composable internal fun HomeFetchProductButtonLabel() = Text("جلب تفاصيل المنتج", fontWeight = FontWeight.ExtraBold)
/**
 * The spinner is drawn in the accent color.
 */
@Composable internal fun HomeLoadingIndicator() = CircularProgressIndicator(color = accent)

/**
 * Lists the stores with a local text filter. Each card can open the store's external site when one
 * exists, or select the store in the view model and open it inside the app.
 */
@Composable
fun StoresScreen(state: UiState, vm: AppViewModel, onOpenStore: (String) -> Unit, onOpenStoreSite: (String) -> Unit) {
    var query by remember { mutableStateOf("") }
    // Matching is case-insensitive on either the label or the storeKey, and a blank query keeps
    // every store. For example, the query "SHOP" matches a storeKey of "myshop".
    val stores = state.stores.filter { query.isBlank() || it.label.contains(query, true) || it.storeKey.contains(query, true) }
    Column(
        Modifier.fillMaxSize().background(appBg).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("تسوّق حول العالم", color = accent, fontWeight = FontWeight.ExtraBold, fontSize = 12.sp)
        Text("جميع المتاجر العالمية", color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 26.sp)
        Text("اختر متجرك وتصفّحه داخل الوسيط، أو اعرض منتجاته المحفوظة في الكتالوج.", color = muted, fontSize = 13.sp)
        AppTextField(query, { query = it }, "ابحث باسم المتجر...")
        // Shows the count of stores after filtering, not the total.
        Text(stores.size.toString(), color = muted)
        for (store in stores) {
            Card(
                modifier = Modifier.fillMaxWidth().clickable {
                    // A tap on the card opens the site only when StoreCatalog.siteUrl returns a
                    // non-blank value; a null result counts as blank, so the tap does nothing.
                    if ((StoreCatalog.siteUrl(store.storeKey, store.externalUrl) ?: "").isNotBlank()) onOpenStoreSite(store.storeKey)
                },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("متجر عالمي", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(store.label, color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
                    Text("${store.label} داخل التطبيق دون مغادرة الوسيط.", color = muted, fontSize = 13.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // The same check gates the visit button, so the button and the card tap
                        // agree on whether a site exists.
                        if ((StoreCatalog.siteUrl(store.storeKey, store.externalUrl) ?: "").isNotBlank()) {
                            Button(onClick = { onOpenStoreSite(store.storeKey) }, colors = ButtonDefaults.buttonColors(containerColor = accent)) { Text("زيارة الموقع ↗", fontWeight = FontWeight.Bold, fontSize = 12.sp, maxLines = 1) }
                        }
                        // setStore runs before onOpenStore, so the view model already holds the
                        // selected store when navigation happens.
                        Button(onClick = { vm.setStore(store.storeKey); onOpenStore(store.storeKey) }, colors = ButtonDefaults.buttonColors(containerColor = brand)) { Text("فتح في الوسيط", fontWeight = FontWeight.Bold, fontSize = 12.sp, maxLines = 1) }
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Lists the vendors with a local text filter, and reports a tapped vendor through its slug.
 */
@Composable
fun VendorsScreen(state: UiState, onOpenVendor: (String) -> Unit) {
    var query by remember { mutableStateOf("") }
    // Matching is case-insensitive on the store name or the description. A null description
    // becomes empty, so for that vendor only the name can match.
    val vendors = state.vendors.filter { query.isBlank() || it.storeName.contains(query, true) || (it.description ?: "").contains(query, true) }
    Column(
        Modifier.fillMaxSize().background(appBg).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("شركاء الوسيط", color = accent, fontWeight = FontWeight.ExtraBold, fontSize = 12.sp)
        Text("اكتشف جميع الموردين المعتمدين", color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 24.sp)
        Text("تصفّح متاجر الموردين المحليين، تعرّف على منتجاتهم، وأضف اختياراتك إلى سلة موحّدة.", color = muted, fontSize = 13.sp)
        AppTextField(query, { query = it }, "ابحث باسم المتجر أو الوصف...")
        Text(vendors.size.toString(), color = muted)
        for (vendor in vendors) {
            // The slug is trimmed before it is handed to onOpenVendor, so surrounding whitespace
            // never reaches navigation.
            Card(
                modifier = Modifier.fillMaxWidth().clickable { onOpenVendor(vendor.storeSlug.trim()) },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("مورد معتمد", color = accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(vendor.storeName, color = brand, fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
                    // A null or blank description falls back to a fixed Arabic tagline.
                    Text(vendor.description?.takeIf { it.isNotBlank() } ?: "متجر معتمد ضمن موردي منصة الوسيط.", color = muted, fontSize = 13.sp)
                }
            }
        }
        // The placeholder appears after the list whenever nothing matches, including when the
        // state holds no vendors at all.
        if (vendors.isEmpty()) EmptyBox("لا توجد نتائج مطابقة", "جرّب البحث باسم آخر.")
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Search keeps its query in UiState and pushes each edit through model::setQuery. Results are
 * recomputed from the view model's filtered lists.
 */
@Composable
fun SearchScreen(state: UiState, model: AppViewModel, onOpenProduct: (Product) -> Unit) {
    Column(Modifier.fillMaxSize().background(appBg).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            state.query,
            model::setQuery,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text("ابحث عن منتج أو متجر...") },
            leadingIcon = { Icon(Icons.Default.Search, null, tint = accent) },
            shape = RoundedCornerShape(14.dp),
            colors = fieldColors(),
        )
        // Catalog results come first, followed by vendor products, with no limit applied here.
        // Three catalog matches and five vendor matches give eight results.
        val results = model.filteredCatalog() + model.filteredVendorProducts()
        Text("${results.size}", color = muted, fontSize = 13.sp)
        // weight(1f) lets the grid take the height left below the field and the count, so it
        // scrolls inside that space.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys from both merged lists share this one grid, so a product key must not appear in
            // both lists.
            @Suppress("UNCHECKED_CAST")
            items(results.size, SearchItemKey({ it.key }, results), null, SearchGridContentType(SearchNoContentType, results),
                SearchGridItemContent(results, state, model, onOpenProduct) as @Composable LazyGridItemScope.(Int) -> Unit)
        }
    }
}
