package se.brinevo.api.gyarados.model.tag;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0016\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u0018\u0010\0\u001a\b\u0012\u0004\u0012\u00020\u00020\u0001*\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005\u00a8\u0006\u0006"}, d2 = {"jsonAdapter", "Lcom/squareup/moshi/JsonAdapter;", "Lse/brinevo/api/gyarados/model/tag/TagPageHeadline;", "Lse/brinevo/api/gyarados/model/tag/TagPageHeadline$Companion;", "moshi", "Lcom/squareup/moshi/Moshi;", "api_release"}, k = 2, mv = {1, 1, 15})
public final class TagPageHeadlineJsonAdapterKt {
    public static final JsonAdapter<TagPageHeadline> jsonAdapter(TagPageHeadline.Companion companion, Moshi moshi) {
        Intrinsics.checkParameterIsNotNull(companion, "$this$jsonAdapter");
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        return new TagPageHeadlineJsonAdapter(moshi);
    }
}
