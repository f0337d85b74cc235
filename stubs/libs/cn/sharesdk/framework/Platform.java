/* Stand-in for ShareSDK's Platform (social sharing): a named platform and the parameters of a share. */
package cn.sharesdk.framework;

/**
 * Keeps only a name and a share's title, text, image and URL.
 */
public class Platform {

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return title + " " + text + " " + url + " " + imageUrl;
		}
	}

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
