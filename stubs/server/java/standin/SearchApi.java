// Search on the stand-in server: a forum's topic search (each forum's own API), and keyword suggestions from all
// topics (web API); see the README.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * search_topic: the forum's topics that hold the keywords, all or those filed under one sub-forum (a topic's
 * "forum_id").
 */
class SearchApi {
    private final StandInServer s;

    SearchApi(StandInServer s) {
        this.s = s;
    }

    void register(ForumApi forumApi) {
        forumApi.method("search_topic", (f, u, q) -> searchTopic(f, q));
        s.handle("/api/search/suggest", (q, ex) -> suggest(q));
    }

    /**
     * Topics whose title or content contains "keywords" (any case; "" matches all), newest first, page "page" (from 1)
     * of "perpage"; "forum_id" other than "" and the forum's own id keeps the topics filed under that sub-forum.
     */
    private Object searchTopic(JSONObject forum, Map<String, String> q) throws Exception {
        String keywords = q.getOrDefault("keywords", "").toLowerCase();
        String sub = q.getOrDefault("forum_id", "");
        boolean whole = sub.isEmpty() || sub.equals(forum.optString("id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : s.topics.values()) {
            String text = (t.optString("topic_title") + " " + t.optString("short_content")).toLowerCase();
            if (t.optString("fid").equals(forum.optString("id")) && text.contains(keywords)
                    && (whole || t.optString("forum_id").equals(sub))) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((JSONObject t) -> -t.optLong("timestamp")));
        int perPage = Integer.parseInt(q.getOrDefault("perpage", "20"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
        JSONArray topics = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, found.size()); i++) {
            JSONObject t = found.get(i);
            topics.put(new JSONObject().put("topic_id", t.optString("topic_id")).put("topic_title", t.optString("topic_title"))
                    .put("short_content", t.optString("short_content")).put("topic_author_id", t.optString("topic_author_id"))
                    .put("topic_author_name", t.optString("topic_author_name")).put("reply_number", t.optInt("reply_number"))
                    .put("view_number", t.optInt("view_number")).put("timestamp", t.optString("timestamp")));
        }
        return ForumApi.result(true, "").put("total_topic_num", found.size()).put("topics", topics);
    }

    /** The words of all topic titles that begin with "keyword" (any case), in most topics first, then by name; at most "max". */
    private Object suggest(Map<String, String> q) throws Exception {
        String keyword = q.getOrDefault("keyword", "").toLowerCase();
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject t : s.topics.values()) {
            for (String word : t.optString("topic_title").toLowerCase().split("[^\\p{L}\\p{N}]+")) {
                if (!keyword.isEmpty() && word.startsWith(keyword)) {
                    counts.merge(word, 1, Integer::sum);
                }
            }
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparing((String w) -> -counts.get(w)));
        JSONArray keywords = new JSONArray();
        for (int i = 0; i < Math.min(Integer.parseInt(q.getOrDefault("max", "5")), words.size()); i++) {
            keywords.put(words.get(i));
        }
        return new JSONObject().put("status", true).put("description", "")
                .put("data", new JSONObject().put("keywords", keywords));
    }
}
