// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;
import com.galvobex.mshexpress.service.api.common.ErrorCode;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.CommentNortification;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.NortificationsReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumDetailReturn;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The doctors' circle: publishing posts with pictures (served back under /albumfiles/<id>), the
 * feeds, a user's album, single posts, comments, likes, comment notifications and collections.
 * Feeds hide posts of users the viewer blacklisted and of users who keep their posts from the viewer
 * (Store's block list) or whom the viewer opted out of; department notices (KESHI posts of a group) are listed per group only.
 */
class CircleHandlers {

    /** The time format the app parses created_time with. */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final Pattern LINK = Pattern.compile("[a-zA-Z]+://\\S+");

    private final BackendStandIn backend;
    private final Store store;
    private final CircleStore circle = new CircleStore();

    private CircleHandlers(BackendStandIn backend, Store store) {
        this.backend = backend;
        this.store = store;
    }

    static void register(BackendStandIn backend, Store store) {
        final CircleHandlers h = new CircleHandlers(backend, store);
        backend.route("/user/uploadUserPhoto", true, h::upload);
        backend.route("/photoAlbum/photoAllList", true, h::allList);
        backend.route("/photoAlbum/followAndFriendAlbums", true, h::followAndFriendAlbums);
        backend.route("/photoAlbum/vipAlbums", true, h::vipAlbums);
        backend.route("/photoAlbum/photoList", true, h::photoList);
        backend.route("/photoAlbum/getAlbum", true, h::getAlbum);
        backend.route("/photoAlbum/delAlbum", true, h::delAlbum);
        backend.route("/photoAlbumComment/createReply", true, h::createReply);
        backend.route("/photoAlbumComment/delReply", true, h::delReply);
        backend.route("/photoAlbumComment/getNortification", true, h::notifications);
        backend.route("/user/addCollection", true, h::addCollection);
        backend.route("/user/deleteCollection", true, h::deleteCollection);
        backend.route("/user/getCollectionList", true, h::collectionList);
    }

    /**
     * Multipart content, album_type (ALL, HELP, KESHI ...), keshi_group_id (KESHI: a group of the
     * author), location, location_latitude, location_longitude, files pictures: the new post. The
     * author is the signed-in user; status 2000 (what the app reads as failure) for an empty post or
     * a notice outside the author's groups.
     */
    Reply upload(HttpCall call) {
        String type = AccountHandlers.isEmpty(call.param("album_type")) ? "ALL" : call.param("album_type");
        String content = call.param("content");
        List<HttpCall.FilePart> files = call.files("pictures");
        if (AccountHandlers.isEmpty(content) && files.isEmpty()) {
            return Reply.json(Results.fail(PhotoAlbumDetailReturn.class, ErrorCode.E_INTERNAL_SERVICE_ERROR, null, "发布内容不能为空"));
        }
        long groupId = 0;
        if (CircleStore.KESHI.equals(type)) {
            groupId = AccountHandlers.longParam(call, "keshi_group_id");
            if (!isMember(call.uid(), groupId)) {
                return Reply.json(Results.fail(PhotoAlbumDetailReturn.class, ErrorCode.E_INTERNAL_SERVICE_ERROR, null, "不是该科室的成员"));
            }
        }
        CircleStore.Post post = circle.publish(call.uid(), type, groupId, content, call.param("location"),
                call.param("location_latitude"), call.param("location_longitude"), files);
        for (final CircleStore.Picture picture : post.pictures) {
            backend.route("/albumfiles/" + picture.id, false, c -> pictureFile(picture.id));
        }
        return Reply.json(Results.ok(PhotoAlbumDetailReturn.class, view(post)));
    }

    /** GET: the picture's bytes while its post exists. */
    Reply pictureFile(long id) {
        CircleStore.Picture picture = circle.picture(id);
        if (picture == null) {
            return Reply.text(404, "no such picture: " + id);
        }
        String type = URLConnection.guessContentTypeFromName(picture.fileName);
        return Reply.bytes(200, type == null ? "application/octet-stream" : type, picture.data);
    }

    /** GET groupid, page, pagesize, start: the circle feed (groupid 0), or that group's notices. */
    Reply allList(HttpCall call) {
        long groupId = AccountHandlers.longParam(call, "groupid");
        List<CircleStore.Post> posts = new ArrayList<CircleStore.Post>();
        for (CircleStore.Post post : circle.newestFirst()) {
            if (groupId > 0 ? post.groupId == groupId && CircleStore.KESHI.equals(post.type)
                    : !CircleStore.KESHI.equals(post.type) && visible(call.uid(), post)) {
                posts.add(post);
            }
        }
        return albums(page(posts, call));
    }

    /** GET pagesize, start, contactType (FRIEND or FOLLOW): posts by the signed-in user's contacts of that type. */
    Reply followAndFriendAlbums(HttpCall call) {
        String contactType = call.param("contactType");
        if (!"FRIEND".equals(contactType) && !"FOLLOW".equals(contactType)) {
            return Reply.json(Results.fail(GroupNoticeResultReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "无效的联系人类型"));
        }
        List<Long> authors = store.contacts(call.uid(), contactType, false);
        List<CircleStore.Post> posts = new ArrayList<CircleStore.Post>();
        for (CircleStore.Post post : circle.newestFirst()) {
            if (authors.contains(post.author) && !CircleStore.KESHI.equals(post.type) && visible(call.uid(), post)) {
                posts.add(post);
            }
        }
        return albums(page(posts, call));
    }

    /** GET pagesize, start, albumType (e.g. CMDA, YJ): the posts of that type. */
    Reply vipAlbums(HttpCall call) {
        String albumType = call.param("albumType");
        List<CircleStore.Post> posts = new ArrayList<CircleStore.Post>();
        for (CircleStore.Post post : circle.newestFirst()) {
            if (post.type.equals(albumType) && visible(call.uid(), post)) {
                posts.add(post);
            }
        }
        return albums(page(posts, call));
    }

    /** GET created_by, page, pagesize, album_type (ALL or absent = every type but KESHI), start: one user's posts. */
    Reply photoList(HttpCall call) {
        long author = AccountHandlers.longParam(call, "created_by");
        String type = call.param("album_type");
        boolean anyType = AccountHandlers.isEmpty(type) || "ALL".equals(type) || "null".equals(type);
        List<CircleStore.Post> posts = new ArrayList<CircleStore.Post>();
        for (CircleStore.Post post : circle.newestFirst()) {
            if (post.author == author && (anyType ? !CircleStore.KESHI.equals(post.type) : post.type.equals(type))
                    && visible(call.uid(), post)) {
                posts.add(post);
            }
        }
        return albums(page(posts, call));
    }

    /** GET id: a list holding that post, empty when it does not exist (any more). */
    Reply getAlbum(HttpCall call) {
        CircleStore.Post post = circle.post(AccountHandlers.longParam(call, "id"));
        List<PhotoAlbum> result = new ArrayList<PhotoAlbum>();
        if (post == null) {
            return Reply.json(Results.fail(GroupNoticeResultReturn.class, ErrorCode.E_INVALID_PARAMEMETER, result, "该动态已被删除"));
        }
        result.add(view(post));
        return Reply.json(Results.ok(GroupNoticeResultReturn.class, result));
    }

    /** GET album_id: deletes the post; only its author (or, for a notice, an admin of its group) may. */
    Reply delAlbum(HttpCall call) {
        CircleStore.Post post = circle.post(AccountHandlers.longParam(call, "album_id"));
        if (post == null) {
            return Reply.json(Results.fail(CreateCommentReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, "该动态不存在"));
        }
        if (!mayModerate(call.uid(), post, post.author)) {
            return Reply.json(Results.fail(CreateCommentReturn.class, ErrorCode.E_USER_AUTH_ERROR, AccountHandlers.FAILED, "只能删除自己的动态"));
        }
        circle.delete(post);
        return Reply.json(Results.ok(CreateCommentReturn.class, AccountHandlers.SUCCEED));
    }

    /**
     * Multipart album_id, comment_content, like_it (1 = like), reply_to (uid answered, 0 = none),
     * created_by (the signed-in user is the author): a list holding the new comment or like; a second
     * like by the same user answers the first.
     */
    Reply createReply(HttpCall call) {
        CircleStore.Post post = circle.post(AccountHandlers.longParam(call, "album_id"));
        if (post == null) {
            return Reply.json(Results.fail(PhotoAlbumCommentReturn.class, ErrorCode.E_INVALID_PARAMEMETER, null, "该动态已被删除"));
        }
        boolean like = "1".equals(call.param("like_it"));
        String content = call.param("comment_content");
        if (!like && AccountHandlers.isEmpty(content)) {
            return Reply.json(Results.fail(PhotoAlbumCommentReturn.class, ErrorCode.E_PARAMETER_CANNOT_EMPTY, null, "评论内容不能为空"));
        }
        CircleStore.Comment comment = like ? circle.likeOf(post, call.uid()) : null;
        if (comment == null) {
            comment = circle.comment(post, call.uid(), like ? null : content, like, AccountHandlers.longParam(call, "reply_to"));
        }
        List<PhotoAlbumComment> result = new ArrayList<PhotoAlbumComment>();
        result.add(view(comment));
        return Reply.json(Results.ok(PhotoAlbumCommentReturn.class, result));
    }

    /** GET comment_id: deletes the comment or like; only its author (or, on a notice, a group admin) may. */
    Reply delReply(HttpCall call) {
        CircleStore.Comment comment = circle.comment(AccountHandlers.longParam(call, "comment_id"));
        if (comment == null) {
            return Reply.json(Results.fail(CreateCommentReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, "该评论不存在"));
        }
        if (!mayModerate(call.uid(), circle.post(comment.albumId), comment.author)) {
            return Reply.json(Results.fail(CreateCommentReturn.class, ErrorCode.E_USER_AUTH_ERROR, AccountHandlers.FAILED, "只能删除自己的评论"));
        }
        circle.uncomment(comment);
        return Reply.json(Results.ok(CreateCommentReturn.class, AccountHandlers.SUCCEED));
    }

    /** GET commentId (one id or a comma list): a notification for each comment or like that still exists. */
    Reply notifications(HttpCall call) {
        List<CommentNortification> result = new ArrayList<CommentNortification>();
        String ids = call.param("commentId");
        for (String id : (ids == null ? "" : ids).split(",")) {
            CircleStore.Comment comment;
            try {
                comment = circle.comment(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (comment == null) {
                continue;
            }
            User author = store.user(comment.author);
            CommentNortification n = new CommentNortification();
            n.setCommentId(comment.id);
            n.setAuthorUid(comment.author);
            n.setAuthorChatUid(author.getChatUser() == null ? null : author.getChatUser().getUserName());
            n.setAlbumId(comment.albumId);
            n.setComment(comment.content);
            n.setAlbumType(circle.post(comment.albumId).type);
            n.setLikeIt(comment.like);
            n.setUserIcon(author.getUserIcon());
            n.setCommentTime(comment.created);
            n.setNickName(author.getNickName());
            n.setFullName(author.getFullname());
            result.add(n);
        }
        return Reply.json(Results.ok(NortificationsReturn.class, result));
    }

    /** GET albumId: SUCCEED once the post is in the signed-in user's collection. */
    Reply addCollection(HttpCall call) {
        CircleStore.Post post = circle.post(AccountHandlers.longParam(call, "albumId"));
        if (post == null) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, "该动态不存在"));
        }
        circle.collect(call.uid(), post.id);
        return Reply.json(Results.ok(GroupRoleReturn.class, AccountHandlers.SUCCEED));
    }

    /** GET albumId: SUCCEED when the post was in the collection and is removed. */
    Reply deleteCollection(HttpCall call) {
        if (!circle.uncollect(call.uid(), AccountHandlers.longParam(call, "albumId"))) {
            return Reply.json(Results.fail(GroupRoleReturn.class, ErrorCode.E_INVALID_PARAMEMETER, AccountHandlers.FAILED, "未收藏该动态"));
        }
        return Reply.json(Results.ok(GroupRoleReturn.class, AccountHandlers.SUCCEED));
    }

    /** GET page, pagesize: the collected posts, last collected first. */
    Reply collectionList(HttpCall call) {
        List<CircleStore.Post> posts = circle.collected(call.uid());
        int size = pageSize(call);
        int from = Math.max(0, (Math.max(1, (int) AccountHandlers.longParam(call, "page")) - 1) * size);
        return albums(posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size())));
    }

    /**
     * One page of posts (newest first): those older than the album id start when it is given (how
     * the app pages: start = the last album id it got), else page (1-based) of pagesize (default 10).
     */
    private List<CircleStore.Post> page(List<CircleStore.Post> posts, HttpCall call) {
        int size = pageSize(call);
        long start = AccountHandlers.longParam(call, "start");
        List<CircleStore.Post> result = new ArrayList<CircleStore.Post>();
        if (start > 0) {
            for (CircleStore.Post post : posts) {
                if (post.id < start && result.size() < size) {
                    result.add(post);
                }
            }
            return result;
        }
        int from = (Math.max(1, (int) AccountHandlers.longParam(call, "page")) - 1) * size;
        return posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size()));
    }

    private static int pageSize(HttpCall call) {
        long size = AccountHandlers.longParam(call, "pagesize");
        return size > 0 ? (int) size : 10;
    }

    private Reply albums(List<CircleStore.Post> posts) {
        List<PhotoAlbum> result = new ArrayList<PhotoAlbum>();
        for (CircleStore.Post post : posts) {
            result.add(view(post));
        }
        return Reply.json(Results.ok(GroupNoticeResultReturn.class, result));
    }

    /** The viewer sees a post unless its author is on the viewer's blacklist or keeps posts from the viewer. */
    private boolean visible(long viewer, CircleStore.Post post) {
        return post.author == viewer || !store.contacts(viewer, "BLACKLIST", false).contains(post.author)
                && !store.blocked(post.author).contains(viewer) && !store.optedOut(viewer).contains(post.author);
    }

    private boolean isMember(long uid, long groupId) {
        for (Group group : store.groupsOf(uid)) {
            if (group.getId() == groupId) {
                return true;
            }
        }
        return false;
    }

    /** The author of the item, or for a department notice an admin of its group. */
    private boolean mayModerate(long uid, CircleStore.Post post, long author) {
        if (uid == author) {
            return true;
        }
        Group group = CircleStore.KESHI.equals(post.type) ? store.group(post.groupId) : null;
        return group != null && group.getAdmins() != null && group.getAdmins().contains(uid);
    }

    private PhotoAlbum view(CircleStore.Post post) {
        User author = store.user(post.author);
        PhotoAlbum album = new PhotoAlbum();
        album.setAlbum_id(post.id);
        album.setAlbum_type(post.type);
        album.setContent(post.content);
        album.setCreated_by(post.author);
        album.setUid(post.author);
        album.setCreated_time(format(post.created));
        album.setFullname(author.getFullname());
        album.setUsericon(author.getUserIcon());
        album.setHospName(author.getHospital_name());
        album.setDeptName(author.getDepartment() == null ? null : author.getDepartment().getName());
        album.setMemo(author.getMemo());
        album.setMemoTime(author.getMemoTime());
        album.setLocation(post.location);
        if (post.content != null) {
            Matcher link = LINK.matcher(post.content);
            if (link.find()) {
                album.setUrl_address(link.group());
            }
        }
        List<Photo> photos = new ArrayList<Photo>();
        for (CircleStore.Picture picture : post.pictures) {
            String url = backend.baseUrl() + "/albumfiles/" + picture.id;
            Photo photo = new Photo();
            photo.setAlbum_id(post.id);
            photo.setPhoto_id(picture.id);
            photo.setCaption(picture.fileName);
            photo.setCreated_date(format(picture.created));
            photo.setLarge_source(url);
            photo.setMedium_source(url);
            photo.setSmall_source(url);
            photos.add(photo);
        }
        album.setPhotoList(photos);
        List<PhotoAlbumComment> comments = new ArrayList<PhotoAlbumComment>();
        for (CircleStore.Comment comment : post.comments) {
            comments.add(view(comment));
        }
        album.setPhotoAlbumCommentList(comments);
        return album;
    }

    private PhotoAlbumComment view(CircleStore.Comment comment) {
        PhotoAlbumComment view = new PhotoAlbumComment();
        view.setComment_id(comment.id);
        view.setAlbum_id(String.valueOf(comment.albumId));
        view.setComment_content(comment.content);
        view.setLike_it(comment.like ? 1 : 0);
        view.setCreated_by((int) comment.author);
        view.setCreated_time(format(comment.created));
        view.setCreateUser(AccountHandlers.publicView(store.user(comment.author)));
        User replied = comment.replyTo > 0 ? store.user(comment.replyTo) : null;
        if (replied != null) {
            view.setReplyUser(AccountHandlers.publicView(replied));
        }
        return view;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME_FORMAT).format(date);
    }
}
